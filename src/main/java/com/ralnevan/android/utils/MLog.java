package com.ralnevan.android.utils;

/**
 * The SDK's log under the name the utilities use.
 */
public class MLog extends SdkLog {
}
