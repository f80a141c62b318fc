/*
 * Checks the pachinko layout of the game screen by opening OnGameScreen on PachinkoTitle, whose
 * createTracker override returns GameMode.Type.PACHINKO. The test reads the gauge and presses the
 * push button with a raw touch. It then turns on auto play and runs frames until the status text
 * shows the pachinko auto-play message. GameMode's static mode field is saved when the test
 * instance is built and put back in tearDown, so the mode chosen here does not carry over to later
 * tests in the same JVM.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The pachinko parts of the game screen, for a title whose start activity answers PACHINKO from
 * the base code's hook: the power gauge in place of the slot push button, a press on the pachinko
 * push button moving the gauge through the app's listeners, and the pachinko auto-play message.
 */
@RunWith(RobolectricTestRunner.class)
public class PachinkoScreenTest {

    /** A title that plays pachinko (not named in the manifest). */
    public static class PachinkoTitle extends jp.obdelor.a12026675.StartActivity {
        /**
         * The returned type is the only change from the base activity, so the screen built on this
         * class differs from a slot title only through this answer.
         */
        @Override
        protected GameMode.Type createTracker() {
            return GameMode.Type.PACHINKO;
        }
    }

    /**
     * JUnit builds a fresh instance for each test, so this read happens before the test body runs
     * and holds the mode as it stood before this test.
     */
    private final Object modeBefore = ReflectionHelpers.getStaticField(GameMode.class, "mode");
    private OnGameScreen screen;

    @After
    public void tearDown() {
        // Null when the OnGameScreen constructor threw, in which case only the mode is restored.
        if (screen != null) {
            screen.close();
        }
        ReflectionHelpers.setStaticField(GameMode.class, "mode", modeBefore);
    }

    @Test
    public void theGaugeAndTheAutoMessageOfPachinko() throws Exception {
        screen = new OnGameScreen(PachinkoTitle.class);
        BaseGameFragment game = screen.game;
        assertEquals(View.VISIBLE, game.powerGaugeView.getVisibility());
        assertNull("no slot push button", screen.activity.findViewById(ViewIds.slotPushButton));

        View push = screen.activity.findViewById(ViewIds.pachinkoPushButton);
        View gaugeButton = screen.activity.findViewById(ViewIds.gaugeButton);
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN with no UP, so the button stays held; idling the main looper lets the
        // work posted by the listeners run before the gauge and button are read.
        push.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The gauge's private mode field is read by reflection, since the view exposes no getter
        // for it here.
        assertEquals("fading in", 1, (int) ReflectionHelpers.getField(game.powerGaugeView, "mode"));
        assertTrue("the gauge button shows it pressed", gaugeButton.isPressed());

        screen.activity.findViewById(ViewIds.gadgetAutoButton).performClick();
        assertTrue(game.autoModeManager.isAuto());
        // The assert after framesUntil repeats the same check with the status text as its failure
        // message, so a wait that ends without the message shows what the status said instead.
        screen.framesUntil(() -> status().contains("大当り終了後に自動で停止します。"), Duration.ofMillis(20));
        assertTrue(status(), status().contains("大当り終了後に自動で停止します。"));
    }

    /**
     * Looks up the status TextView afresh on each call, because the lambda above polls it between
     * frames.
     */
    private String status() {
        return ((TextView) screen.activity.findViewById(ViewIds.statusText)).getText().toString();
    }
}
