/*
 * Holds fixed SDK switches; the bank status check cannot be turned off.
 */
package com.ralnevan.android;

/**
 * Switches of the SDK.
 */
public class SdkConfig {
    /** The bank status is always checked before a purchase. */
    public static boolean isBankStatusCheckDisabled() {
        return false;
    }
}
