/*
 * Records a tutorial chapter through the game screen's accessor and checks that it reaches the
 * 1003 request, the server's user record and the local user state. It then opens HOWTOPLAY and
 * replays the captured intent into a new TutorialActivity. Page changes are read from pageCounter
 * after each button click or swipe. The three pages wrap in both directions: next from 3/3 gives
 * 1/3, and a back swipe from 1/3 gives 3/3.
 */
package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import jp.co.galvavik.m777.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import start.UserSteps;

/**
 * Job: how to play from the game screen, its pages flipped with the buttons and with swipes, and a
 * chapter reached in the game sent to the server and recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /**
     * Half a second of main looper time, so delayed work posted by a click or swipe runs before
     * the counter is read.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger drawn across the window from fromX to toX. */
    private static void swipe(TutorialActivity activity, float fromX, float toX) {
        // All three events share the down time t and are 50 ms apart. Called with 400 and 100, the
        // finger moves from x 400 through 250 to 100, a 300 px drag to the left with a small
        // downward drift.
        long t = SystemClock.uptimeMillis();
        // Sent to the decor view so the touch passes through the window's whole view tree, as a
        // real finger's would.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 105, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 110, 0));
        settle();
    }

    @Test
    public void tutorialFlipsPagesAndChaptersAreRecorded() throws Exception {
        OnGameScreen screen = new OnGameScreen();
        ShadowActivity.IntentForResult started;
        try {
            // the engine reaching chapter 2
            boolean[] done = new boolean[1];
            // The callback sets a flag in a one-element array, since a lambda cannot assign a
            // plain local.
            screen.accessor().notifyUpdateTutorialChapter(2, () -> done[0] = true);
            assertTrue("chapter answered", UserSteps.runUntil(screen.activity, () -> done[0], OnGameScreen.TIMEOUT_MS));
            Map<String, String> sent = null;
            for (Map<String, String> request : screen.server.requests()) {
                // The last 1003 request wins if several were sent; if none was, sent stays null
                // and the next line throws.
                if ("1003".equals(request.get("nid"))) sent = request;
            }
            assertEquals("2", sent.get("chapter"));
            assertEquals(2, screen.server.user(BaseRequest.getUserId()).chapter);
            assertEquals(2, screen.accessor().getUserState().getChapter());

            // Opened while the screen still runs, before close; only the captured intent is used
            // afterwards.
            started = screen.open("HOWTOPLAY");
        } finally {
            screen.close();
        }
        // When a fragment starts an activity, the upper 16 bits of the request code carry the
        // fragment's index, so only the low 16 bits are compared with 103.
        assertEquals(103, started.requestCode & 0xffff);
        // the pages the game screen hands over
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, started.intent).setup().get();
        // Opens on the first of three pages.
        assertEquals("1/3", activity.pageCounter.getText().toString());

        activity.findViewById(ViewIds.next_button).performClick();
        settle();
        assertEquals("2/3", activity.pageCounter.getText().toString());

        // a long swipe to the left goes forward, one to the right goes back
        swipe(activity, 400, 100);
        assertEquals("3/3", activity.pageCounter.getText().toString());

        // Next from the last page wraps to the first.
        activity.findViewById(ViewIds.next_button).performClick();
        settle();
        assertEquals("1/3", activity.pageCounter.getText().toString());

        // Back from the first page wraps to the last.
        swipe(activity, 100, 400);
        assertEquals("3/3", activity.pageCounter.getText().toString());

        activity.findViewById(ViewIds.prev_button).performClick();
        settle();
        assertEquals("2/3", activity.pageCounter.getText().toString());
    }
}
