/*
 * Reads the system screen-size class to tell tablets apart from phones.
 */
package com.ralnevan.android.utils;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Facts about the device.
 */
public class DeviceUtils {
    /** A tablet has a large or extra-large screen. */
    public static boolean isTablet() {
        // Masking keeps only the size bits: SMALL and NORMAL are below LARGE, while LARGE and
        // XLARGE pass the check.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
