/*
 * An indeterminate spinner sized by the platform's large or normal progress bar style.
 */
package com.ralnevan.android.jp.widget;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a page of the web dialog loads.
 */
public class LoadingIndicator extends ProgressBar {
    public LoadingIndicator(Context context, boolean large) {
        super(context, null, large ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
