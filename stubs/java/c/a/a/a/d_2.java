// Stand-in for the response handler of the ProGuard-renamed async HTTP library c.a.a.a. All
// three calls arrive on the main thread: a(String) on success, a(Throwable, String) on failure
// (the body is null when no response came), then a() at the end.
package c.a.a.a;

public class d_2 {
    /** Finished. */
    public void a() {
    }

    /** Success with the response body. */
    public void a(String responseBody) {
    }

    /** Failure, with the response body when one came. */
    public void a(Throwable error, String responseBody) {
    }
}
