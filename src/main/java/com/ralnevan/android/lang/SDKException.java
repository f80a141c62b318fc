/*
 * A checked exception, so callers of SDK entry points must catch or declare it.
 */
package com.ralnevan.android.lang;

/**
 * The SDK is not initialised, or the part asked for is not available.
 */
public class SDKException extends Exception {
    public SDKException() {
        super();
    }

    public SDKException(String message) {
        super(message);
    }
}
