package jp.co.galvavik.m777.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import jp.co.galvavik.m777.DebugSettings;
import jp.co.galvavik.m777.HostSelectFragment;
import jp.co.galvavik.m777.ParlorBaseAccessor;
import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.settings.common.Settings;
import jp.co.galvavik.m777.util.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIns;
import standin.game.GameServer;
import standin.platform.PlatformServer;
import start.UserSteps;

/**
 * The debug tools of a debug build on the game screen as the app reaches it. The activity is never
 * destroyed: the title's StartActivity ends the process in onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    @After
    public void leaveTheDebugBuild() {
        for (String host : GameServer.HOSTS) {
            StandIns.register(host, GameServer.install());
        }
        // -1 makes AppLauncher read the package flag again on next use, instead of keeping this
        // test's debug answer.
        ReflectionHelpers.setStaticField(AppLauncher.class, "debuggable", -1);
        DebugSettings.putFlag("DEBUG", false);
    }

    @Test
    public void aLongHorizontalFlingOpensTheTwoPageDialogWhoseResetClearsTheBalance() throws Exception {
        GameServer.install();
        // a game server of its own: the shared one's request log stays as other tests count it
        GameServer own = new GameServer();
        for (String host : GameServer.HOSTS) {
            StandIns.register(host, own);
        }
        PlatformServer.install();
        Settings.enabled = true;
        // Cleared so that no host picked by an earlier test carries over.
        ReflectionHelpers.setStaticField(HostSelectFragment.class, "selectedHost", null);
        Application app = RuntimeEnvironment.getApplication();
        // a debug build (the flag is read once per process)
        ReflectionHelpers.setStaticField(AppLauncher.class, "debuggable", -1);
        // Sets FLAG_DEBUGGABLE in the package manager's own copy of the app's info, so the next
        // read reports a debug build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSteps.freeStorage(app);
        ActivityController<jp.obdelor.a12026675.StartActivity> controller =
                Robolectric.buildActivity(jp.obdelor.a12026675.StartActivity.class).setup();
        StartActivity activity = controller.get();
        // Waits up to 60 s of the loop that UserSteps.runUntil drives, until both the game
        // fragment and its welcome dialog are present.
        assertTrue("game screen with its welcome dialog", UserSteps.runUntil(activity,
                () -> tagged(activity, "MAIN_FRAGMENT") != null && tagged(activity, "dialog") != null, 60_000L));
        assertTrue(DebugSettings.isDebug());
        ((DialogFragment) tagged(activity, "dialog")).dismiss();
        controller.windowFocusChanged(true);

        // the engine's frames, a bet of 3, a frame
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(
                ReflectionHelpers.getField(tagged(activity, "MAIN_FRAGMENT"), "engine"), "renderer");
        renderer.onSurfaceCreated(null, null);
        // A 480 by 762 px surface; the swipe below crosses it from x 20 to x 780 at y 300.
        renderer.onSurfaceChanged(null, 480, 762);
        frames(renderer, 5);
        ParlorBaseAccessor accessor = ReflectionHelpers.callInstanceMethod(tagged(activity, "MAIN_FRAGMENT"), "getAccessor");
        accessor.getUserState().setBall(100);
        // Balance 100 and then -3, so the status line later shows 3 between its slashes.
        accessor.addBall(-3);
        frames(renderer, 1);

        long t = SystemClock.uptimeMillis();
        // Down, move and up 40 ms apart, from x 20 through 400 to 780 at a constant y: 760 px in
        // 80 ms with no vertical travel.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 400, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 780, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugDialog);
        assertTrue(dialog.isShowing());
        assertEquals(2, DebugTools.pager.getAdapter().getCount());
        // The first child of the first child of page 0; the same TextView is read again after the
        // reset, so the page updates it in place.
        TextView status = (TextView) ((ViewGroup) DebugTools.layouts[0].getChildAt(0)).getChildAt(0);
        assertTrue(status.getText().toString(), status.getText().toString().contains(" / 3 / 0 : "));

        // Clicking the second child of page 1 sets all three figures to 0.
        DebugTools.layouts[1].getChildAt(1).performClick();
        assertTrue(status.getText().toString(), status.getText().toString().contains("[ 0 / 0 / 0 : "));
    }

    private static void frames(GLSurfaceView.Renderer renderer, int count) {
        // Each frame is followed by 20 ms of main-looper time, so work the frame posted runs
        // before the next draw.
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static Fragment tagged(StartActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
