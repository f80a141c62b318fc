/*
 * A process-wide singleton that forwards app id reads to Ralnevan, so it holds no state of its
 * own.
 */
package com.ralnevan.android;

/**
 * The app id given to Ralnevan.initialize.
 */
public class RalnevanConfig {
    private static final RalnevanConfig instance = new RalnevanConfig();

    public static RalnevanConfig getInstance() {
        return instance;
    }

    public String getAppId() {
        return Ralnevan.getAppId();
    }
}
