/*
 * Single-method callback that a request calls once it ends; no result is passed to it.
 */
package com.ralnevan.android.network.cache;

/**
 * Told when a request has finished, whatever its result.
 */
public interface RequestListener {
    void onFinish();
}
