/*
 * Builds the HTTPS JSON-RPC URL for an endpoint host by prefixing the host according to the server
 * environment and appending a fixed path.
 */
package com.ralnevan.android.network.cache;

import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Logger;

public class RalnevanRequestHelper {
    private static Boolean useSsl = true;

    private static String jsonRpcPath() {
        return "/social/api/jsonrpc/v2.03";
    }

    public static String buildHttpsUrl(String endPoint) {
        try {
            if (ServerConfig.getInstance().getServerEnv() == ServerConfig.ServerEnv.Prod) {
                endPoint = endPoint = new StringBuilder().append("ssl.").append(endPoint).toString();
            } else if (ServerConfig.getInstance().getServerEnv() == ServerConfig.ServerEnv.Dev) {
                endPoint = new StringBuilder().append("ssl-").append(endPoint).toString();
            }
        } catch (SDKException e) {
            Logger.w("RalnevanRequestHelper", "Ralnevan is not initialized", e);
        }
        return new StringBuilder().append("https://").append(endPoint).append(jsonRpcPath()).toString();
    }
}
