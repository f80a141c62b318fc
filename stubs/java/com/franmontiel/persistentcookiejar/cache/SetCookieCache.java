package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Stand-in for the PersistentCookieJar library's in-memory cookie cache (the library is published
 * outside the registries this build reaches): one cookie per name, domain and path, the newest wins.
 */
public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    /**
     * The library's cookie identity also compares host-only. This key leaves it out, so a
     * host-only cookie and a domain cookie with the same name, domain and path share one entry.
     */
    static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|"
                + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public synchronized void clear() {
        cookies.clear();
    }

    /** Drops the expired cookies and returns them; the rest stay. */
    public synchronized List<Cookie> removeExpired() {
        List<Cookie> expired = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = cookies.values().iterator(); it.hasNext();) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            }
        }
        return expired;
    }

    public synchronized List<Cookie> snapshot() {
        return new ArrayList<>(cookies.values());
    }
}
