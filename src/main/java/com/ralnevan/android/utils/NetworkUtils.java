/*
 * Checks connectivity, and wraps the shared signed HTTP client in a new JSON-RPC client on each
 * call.
 */
package com.ralnevan.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RpcClient;

/**
 * The network state, and the JSON-RPC client.
 */
public class NetworkUtils {

    /**
     * Throws the same SDKException as HttpClientProvider.getClient when nobody is signed in.
     */
    public static RpcClient getRpcClient() throws SDKException {
        return new RpcClient(HttpClientProvider.getClient());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no active network and having one that is not connected both count as unavailable.
        return info != null && info.isConnected();
    }
}
