package com.ralnevan.android.utils;

/**
 * The SDK's log under the name the network, push and widget code use.
 */
public class Logger extends SdkLog {
}
