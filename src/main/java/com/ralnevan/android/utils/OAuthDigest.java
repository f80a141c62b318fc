/*
 * Computes the two Base64 digests that OAuth 1.0 signing needs, from UTF-8 bytes and as
 * single-line Base64. A failed lookup of the algorithm or the charset becomes an
 * IllegalStateException; Java platforms are required to provide HmacSHA1, SHA-1 and UTF-8.
 */
package com.ralnevan.android.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The digests of OAuth 1.0: the HMAC-SHA1 signature and the body hash, both Base64.
 */
public class OAuthDigest {

    /** Base64(HMAC-SHA1(key, baseString)). */
    public static String sign(String key, String baseString) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // In OAuth 1.0 the key is the encoded consumer secret and token secret joined by "&";
            // this method signs with whatever key string it is given.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // NO_WRAP keeps the result on one line, with no trailing newline, so it can go
            // straight into a header value.
            return Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64(SHA-1(body)), the oauth_body_hash; an absent body hashes as empty. */
    public static String bodyHash(String body) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            // null is hashed as the empty string, so null and "" give the same body hash.
            return Base64.encodeToString(sha1.digest((body == null ? "" : body).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
