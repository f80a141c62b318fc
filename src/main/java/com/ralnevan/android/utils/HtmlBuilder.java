/*
 * Builds a complete HTML page as one string for the web dialog to load.
 */
package com.ralnevan.android.utils;

import android.text.TextUtils;

/**
 * Builds the small local pages of the web dialog.
 */
public class HtmlBuilder {
    /**
     * A UTF-8 page with a headline and a message; with centered set the text is centered.
     */
    public static String buildMessagePage(String headline, String message, boolean centered) {
        // Headline and message are HTML-escaped, so "a<b" shows as text instead of being parsed as
        // markup; the alignment is inserted unescaped, but it is always one of two fixed words.
        String align = centered ? "center" : "left";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body style=\"text-align:" + align + "\"><h3>" + TextUtils.htmlEncode(headline) + "</h3><p>"
                + TextUtils.htmlEncode(message) + "</p></body></html>";
    }
}
