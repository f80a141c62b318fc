/*
 * Brings a title's start activity to the game screen for tests of the screens it opens, and gives
 * those tests what they need. The constructor resets the process-wide menu, installs both servers
 * and launches the activity. It then waits for the main fragment and the welcome dialog, sizes the
 * renderer's surface and closes the dialog with its positive button. click and open find a footer
 * menu part by action and pass it to the game fragment; framesUntil draws frames with a clock step
 * the caller chooses. Callers must call close() when done, as FaqActivityTest does in a finally
 * block.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import jp.co.galvavik.m777.debug.DialogRegistry;
import jp.co.galvavik.m777.dialog.DefaultDialogFragment;
import jp.co.galvavik.m777.gadget.MenuPart;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.item.ItemManager;
import jp.co.galvavik.m777.preference.GamePrefs;
import jp.co.galvavik.m777.settings.common.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import standin.game.GameServer;
import standin.platform.PlatformServer;
import start.UserSteps;

/**
 * The game screen as the app reaches it (launch, sign-in, loading on the stand-ins, welcome dialog
 * closed), for the tests of the screens it opens. The test does the GL thread's part.
 */
public final class OnGameScreen {

    public static final long TIMEOUT_MS = 60_000L;

    /**
     * The game server is installed in the field initializer, so it is installed before the
     * constructor body runs and before the platform server.
     */
    public final GameServer server = GameServer.install();
    public final StartActivity activity;
    public final BaseGameFragment game;
    /**
     * Kept private, so callers draw frames only through framesUntil.
     */
    private final GLSurfaceView.Renderer renderer;

    public OnGameScreen() throws Exception {
        // With no title given, the start activity of jp.obdelor.a12026675 is used.
        this(jp.obdelor.a12026675.StartActivity.class);
    }

    /** The game screen of that title's start activity. */
    public OnGameScreen(Class<? extends StartActivity> title) throws Exception {
        PlatformServer.install();
        // a fresh process: the footer menu the loading reads is kept for the process
        freshMenu();
        Settings.enabled = true;
        HostSelectFragment.selectedHost = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSteps.freeStorage(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(title).setup().get();
        // Waits up to one minute until the main fragment and the welcome dialog are both present.
        assertTrue("game screen with its welcome dialog", UserSteps.runUntil(activity,
                () -> tagged("MAIN_FRAGMENT") != null && tagged("dialog") != null, TIMEOUT_MS));
        game = (BaseGameFragment) tagged("MAIN_FRAGMENT");
        assertNull("the game screen set up without error", tagged("error_dialog"));
        renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "engine"), "renderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 762);
        ((DefaultDialogFragment) tagged("dialog")).getDialog().findViewById(ViewIds.dialogPositive).performClick();
        // Idling after the welcome dialog's click lets the screen settle before the constructor
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Process-wide state the game screen leaves (dialog callbacks, the busy count, the footer menu
     * the loading read, the stand-in's request log that later tests count from empty).
     */
    public void close() {
        // The unregister calls and resetBusy match GameScreenTest's tearDown, so both setups leave
        // the process in the same state.
        DialogRegistry.unregister(1010);
        DialogRegistry.unregister(1041);
        BaseGameFragment.resetBusy();
        freshMenu();
        // The request list is a private field of the server and is cleared by reflection; the type
        // hint gives getField a List result.
        ReflectionHelpers.<java.util.List<?>>getField(server, "requests").clear();
    }

    private static void freshMenu() {
        MenuPartManager.getMenuParts().clear();
        ReflectionHelpers.setStaticField(MenuPartManager.class, "loaded", new AtomicBoolean(false));
    }

    public Fragment tagged(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public ItemManager items() {
        return game.itemManager;
    }

    public ParlorBaseAccessor accessor() {
        return game.getAccessor();
    }

    public GamePrefs options() {
        return game.optionInfo;
    }

    /** Clicks the footer's menu part of that action and returns the screen it starts for a result. */
    public ShadowActivity.IntentForResult open(String action) {
        // The part is clicked and the looper idled before the started activity is read, so a
        // screen the click posts is already recorded.
        click(action);
        // Robolectric returns null when nothing was started for a result, so a part that starts
        // nothing gives null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Clicks the footer's menu part (or one in its menu node) of that action. */
    public void click(String action) {
        // Top-level parts are copied first and each node's children are added after them, so a
        // top-level match wins over a child with the same action.
        java.util.List<MenuPart> parts = new java.util.ArrayList<>(MenuPartManager.getMenuParts());
        for (MenuPart node : MenuPartManager.getMenuParts()) {
            if (node.getChildren() != null) {
                parts.addAll(node.getChildren());
            }
        }
        for (MenuPart part : parts) {
            if (action.equals(part.getAction())) {
                game.onGadgetClicked(part);
                // Idling runs what the click posts before the caller looks for started activities
                // or dialogs.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu part " + action);
    }

    /** Frames as the GL thread makes them, the main looper's clock moved on between, until done. */
    public boolean framesUntil(BooleanSupplier done, Duration step) throws Exception {
        // Up to 1000 frames; with a 20 ms step that is 20 s of looper time, plus 10 ms of real
        // sleep per frame so other threads can run.
        for (int i = 0; i < 1000; i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
