/*
 * Sets the start.host property from the first argument, runs StartWalk through JUnitCore, prints
 * each failure's trace and exits with 0 on success and 1 otherwise.
 */
package start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's main class (see the README): runs StartWalk under Robolectric and ends the
 * JVM, whose Robolectric main thread would otherwise keep it alive. An optional argument is a host
 * to pick on the host selection screen (one the game stand-in answers, e.g. stg.host.example).
 */
public final class StartProgram {

    private StartProgram() {
    }

    public static void main(String[] args) {
        // The argument is trimmed. With no argument the host is empty, which StartWalk takes as no
        // host selection.
        String host = args.length > 0 ? args[0].trim() : "";
        // An unset -Dstart.host reaches here as Maven's unresolved "${start.host}".
        // Handed on as a system property: Robolectric loads StartWalk again in its own class loader.
        System.setProperty("start.host", host.startsWith("${") ? "" : host);
        Result result = new JUnitCore().run(StartWalk.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // The exit code, 0 or 1, is all the caller of the start command sees of the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
