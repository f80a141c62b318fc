/*
 * Form-encodes a value for use in URLs, so a space becomes "+" and "a&b" becomes "a%26b"; null
 * stays null, and the raw value is the fallback if the charset lookup ever fails.
 */
package com.ralnevan.android.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes values in UTF-8.
 */
public class Encoder {
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
