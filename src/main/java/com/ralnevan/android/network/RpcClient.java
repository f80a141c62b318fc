/*
 * Forwards each call unchanged to the RalnevanHttpClient given at construction; it keeps no other
 * state and adds no parameters.
 */
package com.ralnevan.android.network;

import org.json.JSONObject;

/**
 * JSON-RPC calls through the signed client.
 */
public class RpcClient {
    private final RalnevanHttpClient client;

    public RpcClient(RalnevanHttpClient client) {
        this.client = client;
    }

    public void call(String method, JSONObject params, RalnevanJsonResponseHandler handler) {
        client.callJsonRpc(method, params, handler);
    }
}
