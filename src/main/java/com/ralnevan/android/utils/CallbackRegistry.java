/*
 * Process-wide map from id to callback: push stores a callback and returns its number, and pop
 * hands the callback back once and then forgets it. Both methods lock the single instance, so they
 * can be called from any thread.
 */
package com.ralnevan.android.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps callbacks under numeric ids while a view that will call them is open.
 */
public class CallbackRegistry {
    private static final CallbackRegistry instance = new CallbackRegistry();

    private final Map<String, Object> callbacks = new HashMap<String, Object>();
    /**
     * Ids start at 1, and each push takes the next one.
     */
    private int nextId = 1;

    public static CallbackRegistry getInstance() {
        return instance;
    }

    /** Keeps the callback and returns its new id. */
    public synchronized int push(Object callback) {
        int id = nextId++;
        // Keys are strings, so pop must be given String.valueOf of the id, as
        // PartialViewController does.
        callbacks.put(String.valueOf(id), callback);
        return id;
    }

    /** Takes the callback of the id out (null when there is none). */
    public synchronized Object pop(String id) {
        return callbacks.remove(id);
    }
}
