/*
 * Drives HttpClientProvider's client against the base class's test server. A signed-in call
 * returns the server's data, error replies and a revoked token arrive as Error codes, a missing
 * network fails at once without a response, and asking for a client before sign-in throws
 * SDKException. Replies arrive asynchronously, so most tests wait on the handler's done flag.
 */
package com.ralnevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.network.RalnevanJsonResponseHandler;
import com.ralnevan.android.utils.HttpClientProvider;

import org.json.JSONObject;
import org.junit.Test;

public class JsonRpcTest extends PlatformTestBase {

    /**
     * Records what it hears: success stores the JSON result, onError2 stores the Error, and
     * onFailure marks that no response came before passing on to the parent, which the no-network
     * test expects to report an Error.
     */
    static class Recorder extends RalnevanJsonResponseHandler {
        JSONObject result;
        Error error;
        boolean done;
        boolean noResponse;

        @Override
        public void onSuccessObject(JSONObject response) {
            result = response;
            done = true;
        }

        @Override
        public void onError2(Error e, JSONObject response) {
            error = e;
            done = true;
        }

        @Override
        public void onFailure(Throwable e, String body) {
            noResponse = true;
            super.onFailure(e, body);
        }
    }

    private Recorder call(String method, JSONObject params) throws Exception {
        Recorder handler = new Recorder();
        HttpClientProvider.getClient().callJsonRpc(method, params, handler);
        // Blocks until onSuccessObject or onError2 has set done.
        waitFor(() -> handler.done);
        return handler;
    }

    @Test
    public void signedCallHandsOnTheResult() throws Exception {
        String userId = signIn();
        // The reply's balance must equal the server's record for the user just signed in.
        Recorder r = call("bankbalance.get", new JSONObject().put("appId", "@app").put("currencyId", "coin"));
        assertNull(r.error);
        assertEquals(server.user(userId).balance, r.result.getInt("balance"));
        assertEquals("enabled", r.result.getString("state"));
    }

    @Test
    public void errorRepliesBecomeErrors() throws Exception {
        signIn();
        RalnevanHttpClient client = HttpClientProvider.getClient();
        // JSON-RPC "method not found" (-32601) is reported as 400.
        assertEquals(400, call("no.such.method", new JSONObject()).error.getCode());

        // A token the platform no longer knows is refused.
        server.signOutAll();
        // A fresh Recorder is needed because each one keeps a single outcome.
        Recorder r = new Recorder();
        client.callJsonRpc("bankbalance.get", new JSONObject(), r);
        waitFor(() -> r.done);
        assertEquals(401, r.error.getCode());
        assertEquals("invalid token", r.error.getDescription());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Recorder r = new Recorder();
        // No waitFor here: the outcome must already be recorded when the call returns, since no
        // request goes out.
        HttpClientProvider.getClient().callJsonRpc("bankbalance.get", new JSONObject(), r);
        assertTrue(r.done && r.noResponse);
        assertEquals(10002, r.error.getCode());
    }

    @Test
    public void noClientWhileNotSignedIn() {
        // Starts a login check with nobody signed in and waits until the base class has recorded
        // the "required" event.
        Ralnevan.checkLoginStatus();
        waitFor(() -> events.contains("required"));
        try {
            HttpClientProvider.getClient();
            fail();
        } catch (SDKException expected) {
            // nobody is signed in
        }
    }
}
