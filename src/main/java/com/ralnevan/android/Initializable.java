/*
 * Contract for SDK parts that need an activity when they are set up.
 */
package com.ralnevan.android;

import android.app.Activity;

/**
 * An SDK part set up with the app's first activity.
 */
public interface Initializable {
    void initialize(Activity activity);
}
