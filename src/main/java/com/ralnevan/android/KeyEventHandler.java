/*
 * Passes the web dialog's keys to SdkCore, whose answer decides whether a key is consumed.
 */
package com.ralnevan.android;

import android.view.KeyEvent;

/**
 * First look at the keys of the SDK's web dialog.
 */
public class KeyEventHandler {
    /** Returns true to consume the key; the SDK consumes none. */
    public static boolean handle(KeyEvent event) {
        return SdkCore.interceptKeyEvent(event);
    }
}
