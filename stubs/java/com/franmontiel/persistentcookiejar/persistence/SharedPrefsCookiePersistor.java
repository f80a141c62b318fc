package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stand-in for the PersistentCookieJar library's SharedPreferences store (the library is published
 * outside the registries this build reaches): each persistent cookie is kept as its Set-Cookie text
 * under a key naming its scheme, domain, path and name.
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences preferences;

    public SharedPrefsCookiePersistor(Context context) {
        preferences = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|"
                + cookie.name();
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (java.util.Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = entry.getKey();
            int bar = key.lastIndexOf('|');
            HttpUrl url = bar > 0 ? HttpUrl.parse(key.substring(0, bar)) : null;
            // The library keeps each cookie as a hex-encoded serialized object under this file
            // name and these keys. Such a value has no "=", so Cookie.parse gives null and the
            // entry is skipped.
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.putString(key(cookie), cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(key(cookie));
        }
        editor.apply();
    }
}
