/*
 * Parses query strings and URLs into key-value lists or Bundles, and classifies URLs by scheme.
 * parseQueryString relies on QueryParser, while parseUrlToBundle merges the query and fragment
 * through the manual split-and-decode in parseQueryToBundle. The scheme checks treat a URL with no
 * scheme as relative and accept it.
 */
package com.ralnevan.android.utils;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import jp.dena.android.http.util.KeyValue;
import jp.dena.android.http.util.QueryParser;

final public class UrlUtils {

    /**
     * Convenience method to get query string key value pairs from some given
     * query string.
     * 
     * This is a synchronous method.
     * 
     * @param query
     * @return Attributes hold per given query.
     */
    public static List<KeyValue<String, String>> parseQueryString(String query) {
        URI uri = null;
        try {
            // Wrap the query in a dummy URL so it can be parsed as a URI.
            uri = new URI("https://localhost/?" + query);
        } catch (URISyntaxException e) {
            // On a syntax error uri stays null and is still passed to QueryParser.parse.
            MLog.debug("UrlUtils", "parseQueryString error", e);
        }
        return QueryParser.parse(uri, "UTF-8");
    }

    public static Bundle parseUrlToBundle(String url) {
        String urlString = url.replace("ngcore", "https");
        Bundle returnBundle;
        try {
            URL currentURL = new URL(urlString);

            // Parameters in the fragment overwrite those in the query.
            returnBundle = parseQueryToBundle(currentURL.getQuery());
            // A missing query or fragment is null here and adds nothing.
            returnBundle.putAll(parseQueryToBundle(currentURL.getRef()));
        } catch (MalformedURLException e) {
            returnBundle = new Bundle();
        }
        return returnBundle;
    }

    public static Bundle parseQueryToBundle(String query) {
        Bundle returnBundle = new Bundle();

        if (query != null) {
            // Each piece is split at its first '=', so "a=b=c" gives key "a" and value "b=c", and
            // a bare "flag" gets an empty value. URLDecoder turns '+' into a space, and a later
            // duplicate key overwrites an earlier one.
            String[] params = query.split("&");

            for (String param : params) {
                String[] pairs = param.split("=", 2);

                try {
                    if (pairs.length == 2) {
                        String key = URLDecoder.decode(pairs[0], "UTF-8");
                        String value = URLDecoder.decode(pairs[1], "UTF-8");
                        returnBundle.putString(key, value);
                    } else if (pairs.length == 1) {
                        String key = URLDecoder.decode(pairs[0], "UTF-8");
                        returnBundle.putString(key, "");
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    MLog.debug("UrlUtils", "could not decode URL(s).", e);
                }

            }
        }

        return returnBundle;
    }

    /**
     * Convenience method to verify a given URL is From Web, not From local
     * resouce.
     * 
     * @param url
     * @return true if the url is Web URL.
     */
    public static boolean isWebUrl(String url) {
        boolean isWebUrl = false;
        Uri uri = null;
        String message;
        try {
            uri = Uri.parse(url);
        } catch (NullPointerException e) {
            message = "null url:";
            MLog.warn("UrlUtils", message, e);
            return isWebUrl;
        }
        if (uri != null) {
            String protocol = uri.getScheme();
            if (protocol == null) {
                // this case is for relative
                isWebUrl = true;
            } else {
                protocol = protocol.toLowerCase();
                if ("http".equals(protocol) || "https".equals(protocol) || "javascript".equals(protocol)) {
                    isWebUrl = true;
                } else {
                    message = "Unexpected protocol:" + protocol;
                    MLog.warn("UrlUtils", message);
                }
            }
        } else {
            message = "null url:" + url;
            MLog.warn("UrlUtils", message);
        }
        return isWebUrl;
    }

    /**
     * Convenience method to verify a given URL does not use the file scheme.
     * 
     * @param url
     * @return true if the url does not use the file scheme.
     */
    public static boolean isNonFileUrl(String url) {
        boolean isNonFileUrl = false;
        Uri uri = null;
        String message;
        try {
            uri = Uri.parse(url);
        } catch (NullPointerException e) {
            message = "null url:";
            MLog.warn("UrlUtils", message, e);
            return isNonFileUrl;
        }
        if (uri != null) {
            String protocol = uri.getScheme();
            if (protocol == null) {
                // this case is for relative
                isNonFileUrl = true;
            } else {
                protocol = protocol.toLowerCase();
                if (!"file".equals(protocol)) {
                    isNonFileUrl = true;
                } else {
                    message = "Unexpected protocol:" + protocol;
                    MLog.warn("UrlUtils", message);
                }
            }
        } else {
            message = "null url:" + url;
            MLog.warn("UrlUtils", message);
        }
        return isNonFileUrl;
    }
}
