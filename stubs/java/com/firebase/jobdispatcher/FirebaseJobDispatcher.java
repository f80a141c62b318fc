/*
 * Stand-in for FirebaseJobDispatcher (the library is not served): schedule runs the job at once,
 * on the calling thread, in a new instance of its JobService attached to the driver's context.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int SCHEDULE_RESULT_UNKNOWN_ERROR = 1;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * The real dispatcher queues the job to run later; here it runs before schedule returns.
     */
    public int schedule(Job job) {
        try {
            JobService service = job.getService().newInstance();
            service.run(driver.context, job);
            return SCHEDULE_RESULT_SUCCESS;
        } catch (InstantiationException | IllegalAccessException e) {
            return SCHEDULE_RESULT_UNKNOWN_ERROR;
        }
    }
}
