/*
 * Adds nothing to the base handler beyond passing the listener to it.
 */
package com.ralnevan.android.network;

/**
 * JSON handler of the calls made through RpcClient.
 */
public abstract class RpcResponseHandler extends RalnevanJsonResponseHandler {
    public RpcResponseHandler(Object listener) {
        super(listener);
    }
}
