/*
 * Stand-in for FirebaseJobDispatcher's JobParameters (the library is not served).
 */
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {

    String getTag();

    Bundle getExtras();
}
