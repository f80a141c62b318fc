/*
 * Keeps one random UUID per install in private SharedPreferences, stored as the JSON {"uuid":
 * "..."} under a single key. getUuid loads or creates it once and caches it in the singleton, so
 * later calls ignore their context. Any read failure is logged and leads to a new UUID, which then
 * overwrites the stored value.
 */
package com.ralnevan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class persists UUID and retrieves it. The UUID is saved in
 * SharedPreference.
 */
public final class PersistentUuid {

    private static final String STORE_NAME = "com.ralnevan.android.utils.persistentuuid";
    private static final String UUID_KEY = ".uuid";
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static PersistentUuid instance = new PersistentUuid();
    private UUID uuid;

    private PersistentUuid() {

    }

    /**
     * Get PersistentUuid singleton instance.
     * 
     * @return instance of PersistentUuid.
     */
    public static PersistentUuid getInstance() {
        return instance;
    }

    /**
     * This save generated UUID to its storage.
     */
    private void saveUuid(Context context, JSONObject uuidJson) {
        // With no context nothing is written, so a newly generated UUID lives only in memory for
        // this process.
        if (context == null) {
            MLog.warn("PersistentUUID", "Could not write uuid to SharedPreference, the context is null");
            return;
        }

        SharedPreferences storage = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = storage.edit();

        editor.putString(STORE_NAME + UUID_KEY, uuidJson.toString());
        // apply returns before the value reaches disk and reports no error to the caller.
        editor.apply();
    }

    /**
     * This load UUID from its storage. If UUID is not stored in its storage
     * yet, this will create new UUID and save it to its storage.
     * 
     * @return UUID object to be used to identify the client.
     */
    private UUID loadOrCreateUuid(Context context) {
        UUID id = null;
        try {
            JSONObject dataJson = loadStoredJson(context);
            if (dataJson != null) {
                // A missing "uuid" entry gives null, and a malformed one makes UUID.fromString
                // throw IllegalArgumentException. Both cases end in a new UUID below.
                String idString = dataJson.optString("uuid", null);
                if (idString != null) {
                    id = UUID.fromString(idString);
                }
            }
        } catch (JSONException e) {
            MLog.debug("PersistentUUID", "Could not read valid data.");
            MLog.error("PersistentUUID", "The exceptios is:", e);
        } catch (IllegalArgumentException e) {
            MLog.error("PersistentUUID", "Loaded JSON data is not valid format.",
                    e);
        } catch (NullPointerException e) {
            MLog.error("PersistentUUID", "Unexpected error.", e);
        } catch (Exception e) {
            MLog.error("PersistentUUID", "Unexpected error.", e);
        }
        // A new UUID is created and saved on every path that left id null: no context, no stored
        // data, or a caught error.
        if (id == null) {
            id = UUID.randomUUID();
            JSONObject uuidJson = new JSONObject();
            try {
                uuidJson.put("uuid", id.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                saveUuid(context, uuidJson);
            } catch (Exception e) {
                MLog.info("PersistentUUID", "Could not write UUID to the shared preference.", e);
            }
        }
        return id;
    }

    /**
     * Returns null when the context is null or nothing is stored. Stored text that is not valid
     * JSON throws JSONException to the caller. A non-string value under the key raises
     * ClassCastException, which is caught and leaves the result null.
     */
    private JSONObject loadStoredJson(Context context) throws JSONException {
        if (context == null) {
            MLog.warn("PersistentUUID", "Could not read uuid to SharedPreference, the context is null");
            return null;
        }

        SharedPreferences storage = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        JSONObject dataJson = null;

        try {
            String data = storage.getString(STORE_NAME + UUID_KEY, null);
            if (data != null) {
                dataJson = new JSONObject(data);
            }
        } catch (ClassCastException e) {
            MLog.warn("PersistentUUID", "Could not read UUID from SharedPreference.", e);
        }

        return dataJson;
    }

    /**
     * Get UUID.
     * 
     * @return UUID object to be used to identify the client.
     */
    public UUID getUuid(Context context) {
        // The first call's context alone decides whether storage is read.
        if (uuid == null) {
            uuid = loadOrCreateUuid(context);
        }

        return uuid;
    }
}
