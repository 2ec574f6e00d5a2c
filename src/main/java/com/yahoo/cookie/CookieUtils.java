/*
 * Stateless cookie helpers: emptiness and validity checks, equality on the fields that identify a
 * cookie, SHA-1 hashing of ids and creation of cookies for a domain.
 */
package com.yahoo.cookie;

import android.text.TextUtils;

import java.net.HttpCookie;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the cookie library: emptiness, cookie validity and equality, id hashing and cookie
 * creation.
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    public static boolean isEmpty(String value) {
        // True for both null and "".
        return TextUtils.isEmpty(value);
    }

    /** A cookie with a value that has not expired. */
    public static boolean isValid(HttpCookie cookie) {
        return cookie != null && !TextUtils.isEmpty(cookie.getValue()) && !cookie.hasExpired();
    }

    /** Same name, value and domain; two nulls are the same too. */
    public static boolean isSame(HttpCookie first, HttpCookie second) {
        if (first == null || second == null) {
            // One null and one non-null are never the same.
            return first == second;
        }
        // Path, expiry and version are ignored, so a refreshed cookie with a new expiry still
        // counts as the same.
        return TextUtils.equals(first.getName(), second.getName())
                && TextUtils.equals(first.getValue(), second.getValue())
                && TextUtils.equals(first.getDomain(), second.getDomain());
    }

    /** The SHA-1 of the UTF-8 text as 40 lowercase hex digits. */
    public static String hash(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // For a byte argument %02x prints the unsigned value, so -1 gives "ff"; 20 digest
                // bytes give 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a required algorithm on Java platforms, so the checked exception is
            // rethrown unchecked. value must be non-null, since getBytes is called on it directly.
            throw new IllegalStateException(e);
        }
    }

    /** A cookie for the domain, valid on every path. */
    public static HttpCookie createCookie(String name, String value, String domain) {
        // HttpCookie rejects an invalid or reserved name with IllegalArgumentException.
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        // Version 0 makes this an original Netscape-style cookie, not an RFC 2965 one.
        cookie.setVersion(0);
        return cookie;
    }
}
