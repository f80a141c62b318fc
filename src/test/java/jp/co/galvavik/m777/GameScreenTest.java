/*
 * Drives the game screen as the app reaches it and checks what each player action does to the
 * counters, the views and the requests the game server logs. Before each test, launchToGameScreen
 * resets the process-wide menu and installs both servers. It then launches the start activity,
 * waits for the main fragment and its welcome dialog, gives the renderer a surface and closes the
 * dialog. The helpers share that state: framesUntil makes renderer frames and runs the main looper
 * between them. press clicks a button of the dialog under the tag "dialog", and asked filters the
 * server's request log by nid.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import com.ralnevan.android.RalnevanSession;
import com.ralnevan.android.activity.RalnevanDashboardActivity;

import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.dialog.ExchangeDialog;
import jp.co.galvavik.m777.dialog.MoveDialogFragment;
import jp.co.galvavik.m777.dialog.RestDialog;
import jp.co.galvavik.m777.dialog.RestDialogFragment;
import jp.co.galvavik.m777.dialog.SettleCompleteDialog;
import jp.co.galvavik.m777.dialog.SettleQuitDialog;
import jp.co.galvavik.m777.dialog.ShortageDialogFragment;
import jp.co.galvavik.m777.gadget.MenuPart;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.history.HistoryTabActivity;
import jp.co.galvavik.m777.preference.OptionActivity;
import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.settings.common.Settings;
import jp.co.galvavik.m777.shop.ItemShopActivity;
import jp.co.galvavik.m777.snw.SnwJni;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.obdelor.a12026675.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.game.GameServer;
import standin.platform.PlatformServer;
import start.UserSteps;

/**
 * The game screen as the app reaches it (launch, sign-in, loading on the stand-ins): play through
 * the engine stand-in, status requests, medal purchase, the gadgets, rest, settle and the return to
 * the screen. The test does the GL thread's part (the renderer's surface and frame calls). The
 * activity is never destroyed: the title's StartActivity ends the process in onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * Ceiling in milliseconds for each UserSteps.runUntil wait; it is passed in with every call.
     */
    private static final long TIMEOUT_MS = 60_000L;

    private GameServer server;
    /**
     * Typed to the title's start activity so pause and resume can be driven through it; activity
     * holds the same object as the base type.
     */
    private ActivityController<jp.obdelor.a12026675.StartActivity> controller;
    private StartActivity activity;
    private BaseGameFragment game;
    private ParlorBaseAccessor accessor;
    /**
     * Taken from the engine's private field by reflection, so the test can make the calls the GL
     * thread would make.
     */
    private GLSurfaceView.Renderer renderer;

    /**
     * Every test starts here, so each one runs on a newly launched screen with its welcome dialog
     * already closed.
     */
    @Before
    public void launchToGameScreen() throws Exception {
        // a fresh process: the footer menu the loading reads is kept for the process
        MenuPartManager.getMenuParts().clear();
        // Both the list and the flag are reset; part() later looks actions up in this list, so
        // this launch's loading must fill it again.
        ReflectionHelpers.setStaticField(MenuPartManager.class, "loaded", new AtomicBoolean(false));
        server = GameServer.install();
        PlatformServer.install();
        // Settings and the chosen host are static, so values a previous test set are put back
        // before the launch.
        Settings.enabled = true;
        HostSelectFragment.selectedHost = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSteps.freeStorage(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(jp.obdelor.a12026675.StartActivity.class).setup();
        activity = controller.get();
        // Waits up to TIMEOUT_MS until the main fragment and the welcome dialog are both present,
        // which shows the loading chain reached the screen.
        assertTrue("game screen with its welcome dialog", UserSteps.runUntil(activity,
                () -> tagged("MAIN_FRAGMENT") != null && tagged("dialog") != null, TIMEOUT_MS));
        game = (BaseGameFragment) tagged("MAIN_FRAGMENT");
        accessor = game.getAccessor();
        assertNull("the game screen set up without error", tagged("error_dialog"));

        // The renderer sits inside the fragment's private engine field, so two reflective reads
        // are needed to reach it.
        renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "engine"), "renderer");
        renderer.onSurfaceCreated(null, null);
        // 480 by 762 is the surface size every test draws on; GameViewTest and OnGameScreen use
        // the same size.
        renderer.onSurfaceChanged(null, 480, 762);
        // Pressing the welcome dialog's positive button must leave the screen touchable before any
        // test acts.
        press(ViewIds.dialogPositive);
        assertTrue(game.isTouchable());
    }

    @After
    public void tearDown() {
        // process-wide state the game screen leaves: its dialog callbacks (welcome, shortage) and
        // the busy count whose delayed reset the next test's fresh looper never runs
        DialogRegistry.unregister(1010);
        DialogRegistry.unregister(1041);
        // Without this, the busy count set in one test would still be set in the next, because its
        // delayed reset never runs.
        BaseGameFragment.resetBusy();
    }

    @Test
    public void pushPlaysARoundOnTheEngineAndTheDataPanelShowsTheCounts() throws Exception {
        PlayerState user = accessor.getUserState();
        GameCount count = accessor.getGameCount();
        user.setBall(100);
        // the engine keeps its counters for the process: a first round shows them
        int first = count.getTotalCount();
        push();
        // Waiting for any change in the total, not for exactly one more, accepts whatever the
        // first push brings.
        assertTrue(framesUntil(() -> count.getTotalCount() != first));
        // These snapshots are the baseline for the second push: the total, medals in and out, and
        // the player's ball.
        int total = count.getTotalCount();
        int in = count.getInMedal();
        int out = count.getOutMedal();
        int ball = user.getBall();
        // a big bonus under way (the engine's saved state) with 8 games left
        SnwJni.setSavedData(null, "1,0,8,0,5");

        push();
        assertTrue("a round played", framesUntil(() -> count.getTotalCount() == total + 1));
        // Five more frames are drawn and their result is ignored, so the views can catch up before
        // they are read.
        framesUntil(() -> false, 5);

        // A round bets 3 medals: in grows by 3, and the ball drops by 3 and rises by what out
        // paid. For example, 97 balls and a 15-medal payout give 109.
        assertEquals(in + 3, count.getInMedal());
        assertEquals(ball - 3 + (count.getOutMedal() - out), user.getBall());
        // seg reads the inner value text of a segment view, so each panel must show the plain
        // decimal of its counter.
        assertEquals(String.valueOf(user.getTotalBall()), seg(ViewIds.mainStateSeg));
        assertEquals(String.valueOf(count.getTotalCount()), seg(ViewIds.totalCountSeg));
        assertEquals(String.valueOf(user.getDollar()), seg(ViewIds.mainValueSeg));
        // With 8 games left in the bonus, one round gives count 1, remaining 7 and total 8, joined
        // with spaces into "1 7 8".
        assertEquals("1 7 8", text(ViewIds.countText) + " " + text(ViewIds.remainingText) + " " + text(ViewIds.totalText));
    }

    @Test
    public void aBonusUpdatesItsCounterAndHistoryAndSendsTheStatusRequest() throws Exception {
        GameCount count = accessor.getGameCount();
        // Counts are taken before the calls so the checks compare growth, not absolute sizes.
        int histories = count.getBonusHistories().size();
        int asked = asked("1002").size();

        // what the engine reports around a big bonus
        accessor.notifyGetExplicitBonus();
        accessor.notifyStartBonus();
        // The new big-bonus count is one above the current one; the big-bonus segment must later
        // show it.
        accessor.notifyInitTotalBigBonusCount(count.getBigBonusCount() + 1);
        accessor.notifyGetBonusHistory(12, 120, "bigbonus");
        accessor.notifyEndBonus();
        // The result is ignored here; the assert below repeats the check with a message.
        framesUntil(() -> asked("1002").size() >= asked + 2);

        // The single notifyGetBonusHistory call must add exactly one entry.
        assertEquals(histories + 1, count.getBonusHistories().size());
        assertEquals(String.valueOf(count.getBigBonusCount()), seg(ViewIds.bigBonusSeg));
        // At least two nid 1002 requests are needed, not exactly two, since regular ticks may add
        // more while frames run.
        assertTrue("status requests on the bonus", asked("1002").size() >= asked + 2);
    }

    @Test
    public void theRegularStatusRequestCarriesThePlayAndItsNewsScrollsInTheMarquee() throws Exception {
        // 42 is a marker ball count that the next status request must carry as u_coin.
        accessor.getUserState().setBall(42);
        int asked = asked("1002").size();
        // the first tick with a clock is due at once
        assertTrue(framesUntil(() -> asked("1002").size() > asked));
        // get(asked) picks the first request after the baseline, the one sent after the ball was
        // set.
        Map<String, String> request = asked("1002").get(asked);
        assertEquals("42", request.get("u_coin"));

        // the reply comes on its own thread; its news shows 20-60 s later
        assertTrue("news in the marquee", UserSteps.runUntil(activity, () -> {
            // Each try moves the looper clock by 61 seconds, past the 60 s upper bound, so
            // scheduled news is due on that run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // The marquee text is a private field; the (Object) cast makes String.valueOf turn
            // null into "null" instead of choosing the char[] overload.
            return String.valueOf((Object) ReflectionHelpers.getField(game.marqueeView, "text")).startsWith("ようこそ");
        }, TIMEOUT_MS));
        assertEquals(View.VISIBLE, game.marqueeView.getVisibility());
    }

    @Test
    public void outOfMedalsTheExchangeDialogBuysMedalsWithTheMobadollarsTheShopShows() throws Exception {
        PlayerState user = accessor.getUserState();
        // With zero balls a bet of 3 is refused; the dollar balance is kept so the test can check
        // that the purchase spent some.
        user.setBall(0);
        long dollar = user.getDollar();

        assertFalse("no bet without medals", accessor.notifyStartBet(3));
        shadowOf(Looper.getMainLooper()).idle();
        // The refused bet brings up the exchange dialog under the tag "dialog" once the looper has
        // run.
        assertTrue(tagged("dialog") instanceof ExchangeDialog);

        // The neutral button buys medals; the purchase completes later, so runUntil waits until
        // the ball reaches 50.
        press(ViewIds.dialogNeutral);
        assertTrue("medals bought", UserSteps.runUntil(activity, () -> user.getBall() == 50, TIMEOUT_MS));
        assertTrue(user.getDollar() < dollar);

        // the item shop shows the platform bank's balance and hands it back: the M$ the BUY left
        game.showShortageDialog();
        shadowOf(Looper.getMainLooper()).idle();
        press(ViewIds.dialogPositive);
        // The shop is built by the test from the intent that was started for a result, because
        // Robolectric does not launch started activities by itself.
        ActivityController<ItemShopActivity> shop = Robolectric.buildActivity(ItemShopActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).create();
        // The result intent set at create is kept, so the wait can tell when the shop sets a new
        // one after reading the balance.
        Intent opened = shadowOf(shop.get()).getResultIntent();
        shop.start().resume().visible();
        assertTrue("the bank's balance", UserSteps.runUntil(shop.get(),
                () -> shadowOf(shop.get()).getResultIntent() != opened, TIMEOUT_MS));
        // The -1 default makes a missing extra fail the comparison with the player's balance.
        assertEquals(user.getDollar(), shadowOf(shop.get()).getResultIntent().getLongExtra("mobadollar", -1));
        assertEquals(String.valueOf(user.getDollar()),
                ((TextView) shop.get().findViewById(ViewIds.shopBalanceText)).getText().toString());
    }

    @Test
    public void withTooFewDollarsTheShortageDialogLeadsToSettle() throws Exception {
        PlayerState user = accessor.getUserState();
        // With no balls and no dollars there is nothing to bet or exchange with, so the shortage
        // dialog appears instead of the exchange one.
        user.setBall(0);
        user.setDollar(0);

        assertFalse(accessor.notifyStartBet(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tagged("dialog") instanceof ShortageDialogFragment);

        // Here the neutral button leads to the settle-and-quit dialog, shown under the same tag.
        press(ViewIds.dialogNeutral);
        assertTrue(tagged("dialog") instanceof SettleQuitDialog);
    }

    @Test
    public void theShortageDialogOpensTheShopWithTheBalanceOrClosesBackToPlay() throws Exception {
        // 7 is a marker balance that the shop intent must carry as its extra.
        accessor.getUserState().setDollar(7);
        game.showShortageDialog();
        shadowOf(Looper.getMainLooper()).idle();
        press(ViewIds.dialogPositive);
        ShadowActivity.IntentForResult shop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ItemShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        // The extra is read with getIntExtra and a -1 default, so a missing extra, or one of
        // another type, fails.
        assertEquals(7, shop.intent.getIntExtra("mobadollar", -1));

        game.showShortageDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // While the dialog shows, the screen takes no touches; the negative button must give them
        // back.
        assertFalse(game.isTouchable());
        press(ViewIds.dialogNegative);
        assertTrue(game.isTouchable());
    }

    @Test
    public void theAutoGadgetTurnsAutoPlayOnWithItsMessageAndOff() throws Exception {
        View auto = activity.findViewById(ViewIds.gadgetAutoButton);
        auto.performClick();
        assertTrue(game.autoModeManager.isAuto());
        // The result is not asserted; the next line repeats the check with the status text in its
        // failure message.
        framesUntil(() -> status().contains("ボーナスが成立すると自動停止します。"));
        assertTrue(status(), status().contains("ボーナスが成立すると自動停止します。"));
        assertTrue("the auto button shows it", auto.isSelected());

        auto.performClick();
        assertFalse(game.autoModeManager.isAuto());
    }

    @Test
    public void autoPlayPlaysRoundsOnFramesAloneUntilItIsTurnedOff() throws Exception {
        accessor.getUserState().setBall(100);
        GameCount count = accessor.getGameCount();
        int total = count.getTotalCount();
        // a big bonus under way (the engine's saved state), so no new bonus stops auto play
        SnwJni.setSavedData(null, "1,0,8,0,5");

        View auto = activity.findViewById(ViewIds.gadgetAutoButton);
        auto.performClick();
        // At least three rounds with no push show that auto play runs rounds on frames alone.
        assertTrue("rounds with no push", framesUntil(() -> count.getTotalCount() >= total + 3));
        assertEquals(String.valueOf(count.getTotalCount()), seg(ViewIds.totalCountSeg));

        auto.performClick();
        // Two frames let a round already under way finish before the count is taken; ten more
        // frames must then leave it unchanged.
        framesUntil(() -> false, 2);
        int played = count.getTotalCount();
        framesUntil(() -> false, 10);
        assertEquals("no round with auto off", played, count.getTotalCount());
    }

    @Test
    public void theStatusRequestCarriesThePlayersOwnGamesAndBonuses() throws Exception {
        accessor.getUserState().setBall(100);
        GameCount count = accessor.getGameCount();
        // The player's own counters are separate from the screen totals; these baselines make the
        // checks relative.
        int games = count.getMyTotalCount();
        int bonuses = count.getMyBigBonusCount();
        // a big bonus won on the last game (the engine's saved state) starts with the next round
        SnwJni.setSavedData(null, "0,1,0,0,5");

        View auto = activity.findViewById(ViewIds.gadgetAutoButton);
        auto.performClick();
        // Auto play must stop after exactly one game of the player's own, and that game adds one
        // big bonus for the player.
        assertTrue("the app stops auto at the bonus", framesUntil(
                () -> count.getMyTotalCount() == games + 1 && !game.autoModeManager.isAuto()));
        assertEquals(bonuses + 1, count.getMyBigBonusCount());

        // auto again plays the bonus out; its end sends the status request
        auto.performClick();
        // Request fields are decimal strings. pch_rotate must be at least eight games past the
        // baseline, and bns_cnt must equal the new bonus count. For example, a baseline of 10
        // games and 2 bonuses needs pch_rotate >= 18 and bns_cnt "3".
        assertTrue("the status request at the bonus end", framesUntil(() -> asked("1002").stream().anyMatch(
                r -> Integer.parseInt(r.get("pch_rotate")) >= games + 8
                        && String.valueOf(bonuses + 1).equals(r.get("bns_cnt")))));
    }

    @Test
    public void theMenuPartsOpenTheirScreens() throws Exception {
        // The node button opens the footer menu fragment under the tag MENU; the parts are then
        // clicked through onGadgetClicked directly.
        activity.findViewById(ViewIds.gadgetNodeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the footer menu", tagged("MENU"));

        ShadowActivity shadow = shadowOf(activity);
        game.onGadgetClicked(part("OPTION"));
        ShadowActivity.IntentForResult option = shadow.getNextStartedActivityForResult();
        assertEquals(OptionActivity.class.getName(), option.intent.getComponent().getClassName());
        // the activity keeps the fragment's request code in the low 16 bits
        assertEquals(101, option.requestCode & 0xffff);

        // Like OPTION, DATA must be started for a result, with 102 in the low bits of its request
        // code.
        game.onGadgetClicked(part("DATA"));
        ShadowActivity.IntentForResult data = shadow.getNextStartedActivityForResult();
        assertEquals(HistoryTabActivity.class.getName(), data.intent.getComponent().getClassName());
        assertEquals(102, data.requestCode & 0xffff);
    }

    @Test
    public void theCommunityAndAppJumpPartsOpenThePortalAndTheOtherApp() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // MBGA opens the platform's dashboard with a plain start, not one for a result.
        game.onGadgetClicked(part("MBGA"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent portal = shadow.getNextStartedActivity();
        assertEquals(RalnevanDashboardActivity.class.getName(), portal.getComponent().getClassName());

        MenuPart jump = part("APP_JUMP");
        // The log size before the click marks where the jump's own status request will appear.
        int rests = asked("1002").size();
        game.onGadgetClicked(jump);
        shadowOf(Looper.getMainLooper()).idle();
        // The jump first asks through a move dialog. Its positive button must send a request with
        // sleep "1", and then the other app is started, which runUntil waits for.
        assertTrue(tagged("dialog") instanceof MoveDialogFragment);
        press(ViewIds.dialogPositive);
        assertTrue("the other app", UserSteps.runUntil(activity, () -> shadow.peekNextStartedActivity() != null, TIMEOUT_MS));
        Intent other = shadow.getNextStartedActivity();
        // The other app is reached through the part's own scheme with nothing after "://", and its
        // page address travels in the app_jump_url extra.
        assertEquals(Uri.parse(jump.getScheme() + "://"), other.getData());
        assertEquals(jump.getUrl(), other.getStringExtra("app_jump_url"));
        assertEquals("1", asked("1002").get(rests).get("sleep"));
    }

    @Test
    public void restSendsRestAndShowsTheAfterRestDialog() throws Exception {
        // REST asks first through a dialog; its positive button sends sleep "1" and then shows the
        // after-rest dialog.
        game.onGadgetClicked(part("REST"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tagged("dialog") instanceof RestDialogFragment);

        press(ViewIds.dialogPositive);
        assertTrue("after-rest dialog", UserSteps.runUntil(activity, () -> tagged("dialog") instanceof RestDialog, TIMEOUT_MS));
        List<Map<String, String>> rest = asked("1002");
        // The last logged 1002 request must be the rest one.
        assertEquals("1", rest.get(rest.size() - 1).get("sleep"));

        // "to my house": the other app (here not installed: its download page), and this one ends
        press(ViewIds.dialogNegative);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLauncher.buildDownloadIntent().getData(), other.getData());
        // The screen only finishes here; it is never destroyed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settleSendsShutdownAndShowsTheSettleCompleteDialog() throws Exception {
        // CHECKOUT asks first through the settle-and-quit dialog; its positive button must send
        // one 1009 request and then show the completion dialog.
        game.onGadgetClicked(part("CHECKOUT"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tagged("dialog") instanceof SettleQuitDialog);

        press(ViewIds.dialogPositive);
        assertTrue("settle complete", UserSteps.runUntil(activity,
                () -> tagged("dialog") instanceof SettleCompleteDialog, TIMEOUT_MS));
        // Exactly one 1009 request is allowed, so a second settle request fails this check.
        assertEquals(1, asked("1009").size());

        // "log out": the platform's confirm, then its logout ends the session and the screen
        assertNotNull(RalnevanSession.getInstance().getUserId());
        // A signed-in user is required before logout, so the null afterward shows that the logout
        // cleared it.
        press(ViewIds.dialogNegative);
        // The negative button raises the platform's own AlertDialog, and its positive button
        // confirms the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("logged out", UserSteps.runUntil(activity, activity::isFinishing, TIMEOUT_MS));
        assertNull(RalnevanSession.getInstance().getUserId());
        // After logout the main fragment must no longer be found under its tag.
        assertNull(tagged("MAIN_FRAGMENT"));
    }

    @Test
    public void returningToTheScreenRefreshesTheBalanceFromTheServer() throws Exception {
        // The balance is changed on the platform server's record for this user before the screen
        // returns.
        PlatformServer.current().user(BaseRequest.getUserId()).balance = 4321;
        int checks = asked("0000").size();

        // Only pause and resume are driven as the return to the screen.
        controller.pause().resume();
        // Both the new balance and a new 0000 request are required, so a balance that was already
        // 4321 cannot pass on its own.
        assertTrue("balance refreshed", UserSteps.runUntil(activity,
                () -> accessor.getUserState().getDollar() == 4321 && asked("0000").size() > checks, TIMEOUT_MS));
    }

    private Fragment tagged(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A push on the game screen's push button. */
    private void push() {
        // The push label gets a down and an up at the same point, 50 ms apart, like a real tap.
        View push = game.getView().findViewById(R.id.m777_game_button_push_txt);
        long t = SystemClock.uptimeMillis();
        push.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        push.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** Presses a button of the dialog shown under the tag "dialog". */
    private void press(int buttonId) {
        DefaultDialogFragment dialog = (DefaultDialogFragment) tagged("dialog");
        dialog.getDialog().findViewById(buttonId).performClick();
        // Idling after the click runs what the click posts, such as the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frames as the GL thread makes them, with the main looper run between, until done. */
    private boolean framesUntil(BooleanSupplier done) throws Exception {
        // 1000 frames cap the wait: about 20 s of looper time and at least 10 s of real time.
        return framesUntil(done, 1000);
    }

    private boolean framesUntil(BooleanSupplier done, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames; i++) {
            renderer.onDrawFrame(null);
            // Each frame moves the looper clock by 20 ms so delayed posts come due; the 10 ms real
            // sleep gives other threads, such as request replies, time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    private String seg(int id) {
        // Segment views keep their value in a private valueText field, read here by reflection.
        TextView value = ReflectionHelpers.getField(activity.findViewById(id), "valueText");
        return value.getText().toString();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String status() {
        return ((TextView) activity.findViewById(ViewIds.statusText)).getText().toString();
    }

    private MenuPart part(String action) {
        // Only the children of footer nodes are searched, not the top-level parts; an unknown
        // action fails the test.
        for (MenuPart node : MenuPartManager.getMenuParts()) {
            if (node.getChildren() != null) {
                for (MenuPart child : node.getChildren()) {
                    if (action.equals(child.getAction())) {
                        return child;
                    }
                }
            }
        }
        throw new AssertionError("no menu part " + action);
    }

    /** The game server requests of one nid so far, oldest first. */
    private List<Map<String, String>> asked(String nid) {
        // Each logged request is a map of its fields; nid names its kind, and the order follows
        // the server's log.
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> request : server.requests()) {
            if (nid.equals(request.get("nid"))) {
                found.add(request);
            }
        }
        return found;
    }
}
