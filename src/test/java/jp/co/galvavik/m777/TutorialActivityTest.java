package jp.co.galvavik.m777;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the how-to-play pages flipped with the buttons and with swipes. */
@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pagesFlipWithButtonsAndSwipes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putIntegerArrayListExtra("layouts", new ArrayList<Integer>(Arrays.asList(
                        LayoutIds.tutorial_text_page, LayoutIds.tutorial_text_page, LayoutIds.tutorial_text_page)));
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
        assertEquals("1/3", activity.pageCounter.getText().toString());

        activity.findViewById(ViewIds.next_button).performClick();
        settle();
        assertEquals("2/3", activity.pageCounter.getText().toString());

        // a long swipe to the left goes forward, one to the right goes back
        long now = SystemClock.uptimeMillis();
        SwipePageGestureListener swipe = new SwipePageGestureListener(activity);
        swipe.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 120, 0), -1000, 0);
        settle();
        assertEquals("3/3", activity.pageCounter.getText().toString());

        activity.findViewById(ViewIds.next_button).performClick();
        settle();
        assertEquals("1/3", activity.pageCounter.getText().toString());

        swipe.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0),
                MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 100, 0), 1000, 0);
        settle();
        assertEquals("3/3", activity.pageCounter.getText().toString());
    }
}
