/*
 * Stand-in for FirebaseJobDispatcher's GooglePlayDriver (the library is not served). It only
 * carries the context the jobs run in.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
