/*
 * Reads the carrier name from Android's TelephonyManager, through the context stored by
 * initialize, on one shared instance.
 */
package com.ralnevan.android;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's mobile carrier, sent with each signed request.
 */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    /** The network operator's name, or "" when there is none. */
    public String getMobileCarrier() {
        Context context = Ralnevan.getContext();
        // Before initialize there is no context, so the empty name is returned.
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null, and so can the operator name. Either case falls
        // through to the empty name.
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }
}
