/*
 * Subclasses Android's ProgressDialog without changing its behaviour, to give the SDK its own
 * dialog type.
 */
package com.ralnevan.android;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's progress dialog.
 */
public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context);
    }
}
