/*
 * Forwards the currency name from CurrencyInfo. Building one throws SDKException before
 * initialize, because CurrencyInfo.getInstance does.
 */
package com.ralnevan.android;

import com.ralnevan.android.lang.SDKException;

/**
 * The currency name, under the name the balance button uses.
 */
public class CurrencyProvider {
    private final CurrencyInfo info;

    private CurrencyProvider(CurrencyInfo info) {
        this.info = info;
    }

    public static CurrencyProvider getInstance() throws SDKException {
        return new CurrencyProvider(CurrencyInfo.getInstance());
    }

    public String getCurrencyName() {
        return info.getCurrencyName();
    }
}
