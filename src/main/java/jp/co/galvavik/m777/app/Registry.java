/*
 * Shares objects through one static concurrent map that lasts as long as the process. Entries are
 * removed only by putting null.
 */
package jp.co.galvavik.m777.app;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value store: one part of the app puts an object under a key (e.g. the resource
 * download's current item) and another reads it back later (e.g. the dialog's result listener).
 */
public final class Registry {
    private static final ConcurrentHashMap<String, Object> VALUES = new ConcurrentHashMap<>();

    private Registry() {
    }

    public static void put(String key, Object value) {
        // ConcurrentHashMap refuses null values, so a null put deletes the key instead, and get
        // then returns null.
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static Object get(String key) {
        return VALUES.get(key);
    }
}
