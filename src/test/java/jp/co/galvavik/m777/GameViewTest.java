/*
 * Checks that the slot screen's black cover stays up until the engine draws its first frame. The
 * test installs both servers, launches the start activity and waits for the main fragment and its
 * welcome dialog. It dismisses the dialog and reads the renderer and the cover from the fragment's
 * private fields. With the cover still visible, it creates and sizes the surface and draws one
 * frame. After the main looper runs, the cover must be gone.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import jp.co.galvavik.m777.snw.SnwGameFragment;
import jp.co.galvavik.m777.snw.SnwRenderer;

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
 * calls and the black cover fading once the engine is loaded (a push's round: GameScreenTest).
 * GLSurfaceView draws nothing under Robolectric, so the test makes the GL thread's renderer calls.
 * The activity is never destroyed: the title's onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

    @Test
    public void engineLoadsAndTheCoverFades() throws Exception {
        GameServer.install();
        PlatformServer.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSteps.freeStorage(app);
        // launch, sign in and the loading chain, as the app reaches the game screen
        StartActivity activity = Robolectric.buildActivity(jp.obdelor.a12026675.StartActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The main fragment's tag string comes from StartActivity's enum.
        String main = StartActivity.FragmentTag.MAIN_FRAGMENT.toString();
        assertTrue("game screen", UserSteps.runUntil(activity,
                () -> fragments.findFragmentByTag(main) != null && fragments.findFragmentByTag("dialog") != null,
                60_000L));
        ((DialogFragment) fragments.findFragmentByTag("dialog")).dismiss();
        // The welcome dialog is dismissed directly rather than through one of its buttons, and the
        // looper is run so the dismissal takes effect.
        shadowOf(Looper.getMainLooper()).idle();

        SnwGameFragment game = (SnwGameFragment) fragments.findFragmentByTag(main);
        assertNotNull(game);
        assertNull("the game screen set up without error", fragments.findFragmentByTag("error_dialog"));
        SnwRenderer renderer = ReflectionHelpers.getField(ReflectionHelpers.getField(game, "engine"), "renderer");
        View cover = ReflectionHelpers.getField(game, "overlay");
        // The cover is checked before any renderer call, so its later GONE state must come from
        // the surface and frame calls.
        assertEquals(View.VISIBLE, cover.getVisibility());

        // the GL thread's part: surface created and sized, then frames
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 762);
        renderer.onDrawFrame(null);
        // The main looper is run so that work the frame hands to it takes effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, cover.getVisibility());
    }
}
