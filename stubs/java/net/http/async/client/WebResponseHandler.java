// Stand-in for the response handler of the async HTTP library net.http.async.client. Called on
// the main thread.
package net.http.async.client;

public class WebResponseHandler {
    public void onSuccess(String body) {
    }

    public void onFailure(Throwable error, String body) {
    }
}
