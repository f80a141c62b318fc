/*
 * Drives the real start activity through Robolectric against the GameServer and PlatformServer
 * installed in setUp, then waits with UserSteps.runUntil for fragments found by their tags. launch
 * sets the storage permission and builds the activity up to resumed; every test starts from it or
 * from launchToGameScreen. Tests that replace a host's handler with StandIns.register rely on
 * tearDown to put the game server back on both hosts. They also rely on setUp to turn Settings
 * back on and clear the chosen host.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.galvavik.m777.dialog.MessageDialog;
import jp.co.galvavik.m777.dialog.OkDialogFragment;
import jp.co.galvavik.m777.dialog.ReconfirmDialogFragment;
import jp.co.galvavik.m777.dialog.SettleQuitDialog;
import jp.co.galvavik.m777.dialog.StatusDialog;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.settings.common.Settings;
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
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.game.GameServer;
import standin.platform.PlatformServer;
import start.UserSteps;

/**
 * The start: launch, sign-in, the loading chain, host selection, the storage permission, an error
 * reply, the link relaunch and the keys on the game screen. The activity is never destroyed here:
 * the title's StartActivity ends the process in onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * The host that tearDown re-registers and that the app check error test takes over with its
     * own handler.
     */
    private static final String PRODUCTION_HOST = "mb7.game.sp.obdelor.jp";
    /**
     * Upper bound for each runUntil wait, long enough to cover the whole sign-in and loading
     * chain.
     */
    private static final long TIMEOUT_MS = 60_000L;

    private Application app;
    private GameServer game;
    /**
     * Kept so the link test can deliver a new intent to the same activity and pause and resume it.
     */
    private ActivityController<jp.obdelor.a12026675.StartActivity> controller;
    /** The loading screen's progress bar, last seen on the way to the game screen. */
    private ProgressBar loadingBar;

    @Before
    public void setUp() {
        // The returned instance is the one whose requests() the tests read and that tearDown
        // registers again on both hosts.
        game = GameServer.install();
        PlatformServer.install();
        app = RuntimeEnvironment.getApplication();
        // Turned back on because the host selection test turns it off to get the host list; with
        // it on, launch goes straight on to loading.
        Settings.enabled = true;
        // Static, so a host chosen in an earlier test would otherwise carry over into this one.
        HostSelectFragment.selectedHost = null;
    }

    @After
    public void tearDown() {
        // A test that registers its own handler leaves it in place, so the game server is put back
        // here on both hosts for the tests that follow.
        StandIns.register(PRODUCTION_HOST, game);
        StandIns.register("stg.host.example", game);
        Settings.enabled = true;
    }

    private jp.obdelor.a12026675.StartActivity launch(boolean storageGranted) {
        // Set before the activity is built, because the denied test expects the activity to have
        // requested the permission with code 101 by the time setup returns.
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        UserSteps.freeStorage(app);
        // setup() runs create, start, resume and visible in turn, so the activity returned is
        // already resumed.
        controller = Robolectric.buildActivity(jp.obdelor.a12026675.StartActivity.class).setup();
        return controller.get();
    }

    /**
     * Null when no fragment carries the tag, which many asserts below use to show that a screen is
     * gone.
     */
    private Fragment tagged(StartActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private StartActivity launchToGameScreen() throws Exception {
        StartActivity activity = launch(true);
        // The condition also records the loading bar whenever it is on screen, since the bar is
        // gone once the game screen and its welcome dialog are both there.
        assertTrue("game screen with its welcome dialog", UserSteps.runUntil(activity, () -> {
            ProgressBar shown = activity.findViewById(R.id.progress_loading);
            // Keeps the last bar seen when the lookup returns null, so a poll after loading has
            // ended does not erase it.
            loadingBar = shown != null ? shown : loadingBar;
            return tagged(activity, "MAIN_FRAGMENT") != null && tagged(activity, "dialog") != null;
        }, TIMEOUT_MS));
        return activity;
    }

    /**
     * Each recorded request is labelled by its nid parameter, or by its path when it has none (a
     * resource file fetch), in the order game.requests() gives.
     */
    private List<String> askedFromGameServer() {
        List<String> asked = new ArrayList<>();
        for (Map<String, String> request : game.requests()) {
            asked.add(request.containsKey("nid") ? request.get("nid") : request.get("path"));
        }
        return asked;
    }

    @Test
    public void launchSignsInRunsTheLoadingChainInOrderAndOpensTheGameScreen() throws Exception {
        // Requests recorded before this launch are cut off by this index below, so only this
        // launch's calls are checked.
        int before = game.requests().size();
        StartActivity activity = launchToGameScreen();
        // The game screen opens only once the loading bar is full.
        assertEquals(loadingBar.getMax(), loadingBar.getProgress());

        assertTrue(tagged(activity, "dialog") instanceof OkDialogFragment);
        assertNotNull(activity.getPendingUrl());
        List<String> asked = askedFromGameServer();
        asked = asked.subList(before, asked.size());
        // The resource list, then the listed files (the download step), then the server checks.
        int list = asked.indexOf("9001");
        // If no path starts with /resource/g/, file ends at asked.size() and the check file <
        // appCheck cannot hold.
        int file = 0;
        while (file < asked.size() && !asked.get(file).startsWith("/resource/g/")) {
            file++;
        }
        int appCheck = asked.indexOf("0000");
        // indexOf gives -1 for a missing nid, so a missing resource list or app check also fails
        // here, and the message prints the whole sequence.
        assertTrue(asked.toString(), list >= 0 && list < file && file < appCheck);
        List<String> checks = new ArrayList<>();
        // From the app check on, each check nid is kept once, at its first appearance; repeats and
        // other calls in between do not matter, but the order of first appearance must match
        // exactly.
        for (String nid : asked.subList(appCheck, asked.size())) {
            if (Arrays.asList("0000", "0002", "0008", "1001", "8000", "9002").contains(nid) && !checks.contains(nid)) {
                checks.add(nid);
            }
        }
        assertEquals(Arrays.asList("0000", "0002", "0008", "1001", "8000", "9002"), checks);
    }

    @Test
    public void hostSelectionConfirmsTheTypedHostRemembersItAndStartsLoading() throws Exception {
        // Off, so launch stops at the host select screen instead of starting to load.
        Settings.enabled = false;
        List<String> asked = new CopyOnWriteArrayList<>();
        // Records the Host header of each call that reaches this host, then hands the exchange to
        // the game server so loading can go on.
        StandIns.register("stg.host.example", (HttpExchange exchange) -> {
            asked.add(exchange.getRequestHeaders().getFirst("Host"));
            game.handle(exchange);
        });
        // A host remembered from before: the list shows it as its fifth row, and it stays first in
        // the saved list after the typed host is added.
        app.getSharedPreferences("HOSTS", 0).edit().putString("NAMES", "old.host.example").commit();
        StartActivity activity = launch(true);
        assertTrue(tagged(activity, "HOST_SELECT_FRAGMENT") instanceof HostSelectFragment);
        // Three presets (the production one hidden), the input row and the remembered host.
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.list_hosts)).getChildCount());

        EditText input = activity.findViewById(R.id.edit_host);
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        input.setText("stg.host.example");
        // Ticking check_remember makes the typed host saved under HOSTS. The label_item click is
        // echoed by the confirmation as an enabled option and recorded as MSITEM.
        activity.findViewById(R.id.check_remember).performClick();
        activity.findViewById(R.id.label_item).performClick();
        activity.findViewById(R.id.button_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText()
                .toString().contains("+ enable Mobatoy Skill Item"));
        // OK on the confirmation replaces host selection with loading and commits the COMMIT
        // preferences read below.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(tagged(activity, "HOST_SELECT_FRAGMENT"));
        assertTrue(tagged(activity, "START_FRAGMENT") instanceof LoadingFragment);
        assertEquals("stg.host.example", AppLauncher.getHostName());
        SharedPreferences commit = app.getSharedPreferences("COMMIT", 0);
        assertTrue(commit.getBoolean("CF", false));
        assertTrue(commit.getBoolean("MSITEM", false));
        assertEquals("stg.host.example", commit.getString("CHN", null));
        // The typed host is appended after the remembered one, comma separated.
        assertEquals("old.host.example,stg.host.example",
                app.getSharedPreferences("HOSTS", 0).getString("NAMES", ""));
        // Loading asks the game server on the typed host.
        assertTrue(asked.toString(), UserSteps.runUntil(activity,
                () -> asked.contains("stg.host.example"), TIMEOUT_MS));
    }

    @Test
    public void deniedStoragePermissionAsksAgainThenShowsTheError() {
        StartActivity activity = launch(false);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // 101 is the code the activity asked with, and the test feeds it back to
        // onRequestPermissionsResult as the system would.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        // While a rationale may still be shown, a denial is expected to bring the reconfirm
        // dialog; with it off, the second denial brings the message dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(101, storage, denied);
        // idleFor moves the main looper clock on by 10 ms, so work posted with a short delay also
        // runs before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(tagged(activity, "permission_dialog") instanceof ReconfirmDialogFragment);

        ((ReconfirmDialogFragment) tagged(activity, "permission_dialog")).dismiss();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        activity.onRequestPermissionsResult(101, storage, denied);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(tagged(activity, "permission_dialog") instanceof MessageDialog);
        // Loading never starts while storage is refused.
        assertNull(tagged(activity, "LOADING_FRAGMENT"));
    }

    @Test
    public void grantedStoragePermissionGoesOnToSignInAndLoading() throws Exception {
        StartActivity activity = launch(false);
        // Granted on the shadow application first, so any later permission check agrees with the
        // result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(101, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(UserSteps.runUntil(activity, () -> tagged(activity, "LOADING_FRAGMENT") != null, TIMEOUT_MS));
        assertNull(tagged(activity, "START_FRAGMENT"));
    }

    @Test
    public void anErrorReplyToTheAppCheckShowsTheErrorDialog() throws Exception {
        // The game host answers code 01 to the app check and hands every other call on.
        StandIns.register(PRODUCTION_HOST, (HttpExchange exchange) -> {
            // A null query, as for a plain file fetch, goes to the game server like every call
            // other than nid=0000.
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null && query.contains("nid=0000")) {
                byte[] body = "01\nメンテナンス中です。".getBytes(StandardCharsets.UTF_8);
                // The body length goes in the headers before the body is written, as HttpExchange
                // needs for a fixed-length reply.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } else {
                game.handle(exchange);
            }
        });
        StartActivity activity = launch(true);
        assertTrue(UserSteps.runUntil(activity, () -> tagged(activity, "error_dialog") != null, TIMEOUT_MS));
        assertTrue(tagged(activity, "error_dialog") instanceof StatusDialog);
        // The error reply stops the chain before the game screen opens.
        assertNull(tagged(activity, "MAIN_FRAGMENT"));
    }

    @Test
    public void aLinkOnTheGameScreenClosesTheDialogsAndLoadsTheGameScreenAgain() throws Exception {
        StartActivity activity = launchToGameScreen();
        // Footer part count on the first game screen, compared after the reload to show that the
        // parts are not added a second time.
        int parts = MenuPartManager.getMenuParts().size();

        // newIntent hands the link to the running activity; pausing and resuming it then lets the
        // activity act on the link as it would when the app comes back to the front.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ralnevan-jp-12026675://town")));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(tagged(activity, "dialog"));
        assertNull(tagged(activity, "MAIN_FRAGMENT"));
        assertTrue(tagged(activity, "LOADING_FRAGMENT") instanceof GameLoadingFragment);
        // Not finishing: the link reloads inside this activity, which matters because destroying
        // it would end the process.
        assertFalse(activity.isFinishing());

        // the same process loads again: the game screen comes back with its footer buttons
        assertTrue("game screen again", UserSteps.runUntil(activity,
                () -> tagged(activity, "MAIN_FRAGMENT") != null && tagged(activity, "dialog") != null, TIMEOUT_MS));
        assertNull("no error dialog", tagged(activity, "error_dialog"));
        assertEquals("each footer part once", parts, MenuPartManager.getMenuParts().size());
        assertNotNull(activity.findViewById(ViewIds.gadgetAutoButton));
    }

    @Test
    public void backAndMenuKeysOnTheGameScreenOpenTheMenu() throws Exception {
        StartActivity activity = launchToGameScreen();
        ((OkDialogFragment) tagged(activity, "dialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSteps.runUntil(activity, BaseGameFragment::isIdle, TIMEOUT_MS));

        // True means the activity consumed BACK instead of leaving.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tagged(activity, "dialog") instanceof SettleQuitDialog);

        ((SettleQuitDialog) tagged(activity, "dialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tagged(activity, "dialog") instanceof SettleQuitDialog);
    }
}
