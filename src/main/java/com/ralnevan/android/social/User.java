/*
 * Turns one people-API JSON object into a user whose fields can only be read from outside, and
 * turns a chosen set of Field values into the JSON array of field names that a request sends. Each
 * Field carries its JSON key, but createFromJson writes its keys out as literals, so a renamed key
 * has to be changed in both places.
 */
package com.ralnevan.android.social;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A platform user as the people API returns it.
 */
public class User {

    /** The fields a people request may ask for, with their names in the JSON. */
    public enum Field {
        DISPLAY_NAME("displayName"),
        ID("id"),
        NICKNAME("nickname"),
        HAS_APP("hasApp"),
        THUMBNAIL_URL("thumbnailUrl"),
        IS_VERIFIED("isVerified"),
        IS_FAMOUS("isFamous"),
        GRADE("grade");

        private final String jsonName;

        Field(String jsonName) {
            this.jsonName = jsonName;
        }

        public String getJsonName() {
            return jsonName;
        }
    }

    private String id;
    private String displayName;
    private String nickname;
    private boolean hasApp;
    private String thumbnailUrl;
    private boolean verified;
    private boolean famous;
    private int grade;

    /** Fields missing from the JSON stay empty: null strings, false and 0. */
    public static User createFromJson(JSONObject json) {
        User user = new User();
        // optString with a null fallback leaves absent keys as null rather than as the empty
        // string.
        user.id = json.optString("id", null);
        user.displayName = json.optString("displayName", null);
        user.nickname = json.optString("nickname", null);
        // Both a JSON true and the number 1 count as having the app: "hasApp": true and "hasApp":
        // 1 both give true, and any other value or a missing key gives false.
        user.hasApp = json.optBoolean("hasApp") || json.optInt("hasApp") == 1;
        user.thumbnailUrl = json.optString("thumbnailUrl", null);
        user.verified = json.optBoolean("isVerified");
        user.famous = json.optBoolean("isFamous");
        // A missing grade reads as 0 through optInt.
        user.grade = json.optInt("grade");
        return user;
    }

    /**
     * Keeps the order and any duplicates of the given array, so {ID, ID} gives ["id","id"]. An
     * empty array gives an empty JSONArray, and a null array throws NullPointerException in the
     * loop.
     */
    public static JSONArray fieldsToJsonArray(Field[] fields) {
        JSONArray array = new JSONArray();
        for (Field field : fields) {
            array.put(field.getJsonName());
        }
        return array;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean hasApp() {
        return hasApp;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isFamous() {
        return famous;
    }

    public int getGrade() {
        return grade;
    }
}
