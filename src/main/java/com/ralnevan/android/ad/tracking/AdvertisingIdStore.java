/*
 * Holds one advertising id for the whole process; it is null until store is called, and the last
 * store wins.
 */
package com.ralnevan.android.ad.tracking;

/**
 * Keeps the advertising id the host app hands to the SDK (extension.AdIdInjector).
 */
public final class AdvertisingIdStore {

    private static volatile String advertisingId;

    private AdvertisingIdStore() {
    }

    public static void store(String id) {
        advertisingId = id;
    }

    public static String get() {
        return advertisingId;
    }
}
