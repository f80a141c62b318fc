// Stand-in for the callback of the analytics HTTP library ngpipes.http.client.core. An HTTP error
// status arrives in onFailure as a jp.dena.android.http.util.HttpResponseException.
package ngpipes.http.client.core;

public abstract class PipesCallback {
    public void onSuccess(String body) {
    }

    public void onFailure(Throwable error, String body) {
    }
}
