/*
 * Checks that RalnevanWrapper's lifecycle notifications keep ActivityStorage's current activity
 * and Ralnevan's current activity in step, and that they reach a registered listener in order. The
 * test drives a second Robolectric activity alongside the base class's activity through pause,
 * create, resume, stop and destroy.
 */
package com.ralnevan.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.util.RalnevanWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityTrackingTest extends PlatformTestBase {

    @Test
    public void followsTheGamesLifecycleCallsAndTellsListeners() {
        List<String> heard = new ArrayList<>();
        ActivityStorage storage = ActivityStorage.getInstance();
        storage.addListener(new ActivityStorage.ActivityListener() {
            @Override
            public void onActivityChanged(Activity a) {
                // Labels activities as first or second, so the recorded list can be compared as
                // plain strings.
                heard.add("changed " + (a == activity ? "first" : "second"));
            }

            @Override
            public void onActivityStopped(Activity a) {
                heard.add("stopped");
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                heard.add("destroyed");
            }
        });
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        RalnevanWrapper.setEnabled(true);

        RalnevanWrapper.notifyPause(activity);
        RalnevanWrapper.notifyCreate(second);
        RalnevanWrapper.notifyResume(second);
        assertSame(second, storage.getCurrentActivity());
        assertSame(second, Ralnevan.getCurrentActivity());

        // After the pause, storage still reports second while Ralnevan reports none, so a pause
        // clears only Ralnevan's current activity.
        RalnevanWrapper.notifyPause(second);
        assertSame(second, storage.getCurrentActivity());
        assertNull(Ralnevan.getCurrentActivity());

        RalnevanWrapper.notifyStop(second);
        RalnevanWrapper.notifyDestroy(second);
        // Destroying the current activity leaves storage with no current activity until another
        // activity resumes.
        assertNull(storage.getCurrentActivity());
        RalnevanWrapper.notifyResume(activity);
        assertSame(activity, storage.getCurrentActivity());
        // Pausing the first activity, creating the second and pausing it add no entries; only the
        // two changes, the stop and the destroy are heard.
        assertEquals(asList("changed second", "stopped", "destroyed", "changed first"), heard);
    }
}
