/*
 * Process-wide string key/value store for debug options, with helpers that read entries as
 * TRUE/FALSE flags and that dump all entries as text.
 */
package jp.co.galvavik.m777;

import java.util.LinkedHashMap;
import java.util.Map;

public class DebugSettings {
    /**
     * Static, so every caller shares it; LinkedHashMap keeps insertion order, so describe lists
     * keys in the order first added, and putting an existing key again updates its value in place.
     */
    static Map<String, String> settings = new LinkedHashMap<String, String>();

    // Describe current settings as simple text.

    public static String describe() {
        String description = "";

        for (Map.Entry<String, String> entry : settings.entrySet()) {
            description += entry.getKey() + ":[ " + entry.getValue() + " ]\n";
        }

        // Strips the trailing newline: a map holding only DEBUG=TRUE yields "DEBUG:[ TRUE ]", and
        // an empty map yields an empty string.
        if (description.length() > 1) {
            description = description.substring(0, description.length() - 1);
        }

        return description;
    }

    public static String get(String key) {
        return settings.get(key);
    }

    public static void put(String key, String value) {
        settings.put(key, value);
    }

    public static void putFlag(String key, boolean value) {
        settings.put(key, value ? "TRUE" : "FALSE");
    }

    // return true if the DEBUG setting is TRUE.

    public static boolean isDebug() {
        return isFlagSet("DEBUG");
    }

    public static boolean isFlagSet(String flag) {
        String flags = get(flag);

        // A missing key counts as false, and matching ignores case, so a value of "true" stored
        // through put also passes.
        return flags != null && flags.equalsIgnoreCase("TRUE");
    }

    public static boolean isDeveloperSnws() {
        return isFlagSet("DEVELOPER_SNWS");
    }

    public static boolean isSupported() {
        return true;
    }
}
