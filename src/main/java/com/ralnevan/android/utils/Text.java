/*
 * Resolves app-specific display text through one registered subclass that implements lookup, and
 * setInstance must be called before getText. A missing key falls back to the key itself, so
 * getText("ok_label") returns "ok_label" when lookup gives null.
 */
package com.ralnevan.android.utils;

/**
 * This class returns APP specific text looked up by key.
 */
public abstract class Text {
    private static Text instance;

    public static void setInstance(Text instance) {
        Text.instance = instance;
    }

    /**
     * Get the instance.
     * 
     * @return The instance of Text. If not initialized, return null.
     */
    public static Text getInstance() {
        if (instance == null) {
            MLog.info("Text", "Text instance is not created yet.", new IllegalStateException());
        }
        return instance;
    }

    /**
     * Get the text for the key.
     * 
     * @param key : Key of the text.
     * @return The text for the key. If not registered, return the key itself.
     */
    public static String getText(String key) {
        // With no registered instance, getInstance returns null and this call throws
        // NullPointerException.
        String value = getInstance().lookup(key);
        if (value == null) {
            MLog.debug("Text", "key:\"" + key + "\" is not registered.");
        } else {
            key = value;
        }
        return key;
    }

    protected abstract String lookup(String key);
}
