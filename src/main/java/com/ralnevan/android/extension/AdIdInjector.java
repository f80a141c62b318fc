/*
 * Logs an advertising id and hands it to AdvertisingIdStore; the private constructor leaves this
 * static method as the only entry.
 */
package com.ralnevan.android.extension;

import com.ralnevan.android.ad.tracking.AdvertisingIdStore;
import com.ralnevan.android.utils.Logger;

public class AdIdInjector {
    private AdIdInjector() {}

    public static void injectAdvertisingId(String advertisingId) {
        Logger.info("AdIdInjector", "inject AdvertisingId :" + advertisingId);
        AdvertisingIdStore.store(advertisingId);
    }
}
