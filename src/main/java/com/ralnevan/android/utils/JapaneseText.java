/*
 * lookup returns its key unchanged, so every text serves as its own key.
 */
package com.ralnevan.android.utils;

/**
 * The texts of the Japanese SDK: its keys are the Japanese texts themselves.
 */
public class JapaneseText extends Text {
    @Override
    protected String lookup(String key) {
        return key;
    }
}
