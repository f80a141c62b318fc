/*
 * Builds, on each call of getInstance, a fresh snapshot of the server mode and region set by
 * Ralnevan.initialize and derives the platform's URLs from it. Every URL uses the same https host,
 * picked by the environment alone; the region is carried along for callers, but no URL here
 * depends on it.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Hosts and URLs of the platform, by the server mode given to Ralnevan.initialize: production
 * (Prod) or sandbox (Dev).
 */
public class ServerConfig {

    public enum ServerEnv {
        Prod,
        Dev
    }

    private static final String PROD_HOST = "sp.ralnevan.jp";
    private static final String DEV_HOST = "sb.sp.ralnevan.jp";

    private final ServerEnv env;
    private final Ralnevan.Region region;

    private ServerConfig(ServerEnv env, Ralnevan.Region region) {
        this.env = env;
        this.region = region;
    }

    public static ServerConfig getInstance() throws SDKException {
        if (!Ralnevan.isInitialized()) {
            throw new SDKException("Ralnevan is not initialized");
        }
        // Any mode other than PRODUCTION maps to Dev, so a mode added later would be sent to the
        // sandbox host.
        return new ServerConfig(Ralnevan.getServerMode() == Ralnevan.ServerMode.PRODUCTION ? ServerEnv.Prod : ServerEnv.Dev,
                Ralnevan.getRegion());
    }

    public ServerEnv getServerEnv() {
        return env;
    }

    public Ralnevan.Region getRegion() {
        return region;
    }

    /** The platform's host name. */
    public String getApiServer() {
        return env == ServerEnv.Prod ? PROD_HOST : DEV_HOST;
    }

    /** Base URL of the receipt endpoint. */
    public String getApiEndpoint() {
        return "https://" + getApiServer();
    }

    /** Base URL of the platform's plain HTTP endpoints. */
    public String getApiUrl() {
        return "https://" + getApiServer();
    }

    /** Base URL of the platform's web pages. */
    public String getBaseUrl() {
        return "https://" + getApiServer();
    }

    /** URL of the web server, whose path the callers replace. */
    public String getServerUrl() {
        return "https://" + getApiServer() + "/";
    }
}
