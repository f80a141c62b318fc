package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import jp.co.galvavik.m777.snw.SnwFragment2;
import jp.co.galvavik.m777.snw.SnwRenderer;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;
import jp.obdelor.a12026675.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.game.GameServer;
import standin.platform.PlatformServer;
import start.UserSteps;

/**
 * Job: the slot screen runs the engine (the native stand-in): the renderer's surface and frame
 * calls, the black cover fading once the engine is loaded, and a push that plays one round.
 * GLSurfaceView draws nothing under Robolectric, so the test makes the GL thread's renderer calls.
 * The activity is never destroyed: the title's onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    @Test
    public void engineLoadsFadesCoverAndPushPlaysARound() throws Exception {
        GameServer.install();
        PlatformServer.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSteps.freeStorage(app);
        // launch, sign in and the loading chain, as the app reaches the game screen
        StartActivity activity = Robolectric.buildActivity(jp.obdelor.a12026675.StartActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        String main = StartActivity.FragmentTag.MAIN_FRAGMENT.toString();
        assertTrue("game screen", UserSteps.runUntil(activity,
                () -> fragments.findFragmentByTag(main) != null && fragments.findFragmentByTag("dialog") != null,
                60_000L));
        ((DialogFragment) fragments.findFragmentByTag("dialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        SnwFragment2 game = (SnwFragment2) fragments.findFragmentByTag(main);
        assertNotNull(game);
        assertNull("the game screen set up without error", fragments.findFragmentByTag("error_dialog"));
        ParlorBaseAccessor accessor = game.getAccessor();
        SnwRenderer renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "engine"), "renderer");
        View cover = ReflectionHelpers.getField(game, "overlay");
        assertEquals(View.VISIBLE, cover.getVisibility());

        // the GL thread's part: surface created and sized, then frames
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 762);
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cover.getVisibility());

        PlayerState user = accessor.getUserState();
        GameCount count = accessor.getGameCount();
        user.setBall(100); // the medals a round bets (the stand-in's new user holds none)
        View push = game.getView().findViewById(R.id.m777_game_button_push_txt);
        push(push, count, -1);
        // the engine keeps its machine for the whole process, so the second round is measured
        int total = count.getTotalCount();
        int in = count.getInMedal();
        int out = count.getOutMedal();
        int balls = user.getBall();

        push(push, count, total);

        assertEquals(total + 1, count.getTotalCount());
        assertEquals(in + 3, count.getInMedal());
        assertEquals(balls - 3 + (count.getOutMedal() - out), user.getBall());
    }

    /** A push on the push button; the key tasks run on the GL thread. */
    private static void push(View button, GameCount count, int totalBefore) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        long end = System.currentTimeMillis() + 10000;
        while (count.getTotalCount() == totalBefore || count.getTotalCount() == 0) {
            assertTrue("no round played", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
