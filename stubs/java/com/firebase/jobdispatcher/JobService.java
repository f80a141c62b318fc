/*
 * Stand-in for FirebaseJobDispatcher's JobService (the library is not served): a Service whose
 * onStartJob the dispatcher calls directly.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    private boolean finished;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** Ends the job; a finished job is not rescheduled by this dispatcher either way. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (!finished) {
            finished = true;
            onDestroy();
        }
    }

    void run(Context context, JobParameters job) {
        attachBaseContext(context);
        onCreate();
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The real onBind returns the job binder; here it returns null, so jobs start only through
        // run.
        return null;
    }
}
