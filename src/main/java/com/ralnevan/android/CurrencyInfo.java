/*
 * Gives fixed currency text from one shared instance. getInstance throws until Ralnevan.initialize
 * has set a region.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * Name and unit of the app's currency, as the bank dialogs show them.
 */
public class CurrencyInfo {
    private static final CurrencyInfo instance = new CurrencyInfo();

    public static CurrencyInfo getInstance() throws SDKException {
        if (!Ralnevan.isInitialized()) {
            throw new SDKException("Ralnevan is not initialized");
        }
        return instance;
    }

    public String getCurrencyName() {
        // The name and the unit are the same fixed text.
        return "コイン";
    }

    public String getCurrencyUnit() {
        return "コイン";
    }
}
