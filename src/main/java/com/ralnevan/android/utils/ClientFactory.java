/*
 * Forwards to HttpClientProvider.getClient, so it returns the same cached client and throws the
 * same SDKException.
 */
package com.ralnevan.android.utils;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;

/**
 * The signed JSON-RPC client, under the name the push code uses.
 */
public class ClientFactory {
    public static RalnevanHttpClient getHttpClient() throws SDKException {
        return HttpClientProvider.getClient();
    }
}
