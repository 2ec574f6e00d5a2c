/*
 * Hashes a string with MD5 and spells the 16-byte digest as 32 upper-case hex digits.
 */
package com.yahoo.mobile.client.android.flickr.task.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sum of a string (its UTF-8 bytes) as upper-case hex; callers lower-case it for API
 * signatures.
 */
public class JavaMD5Sum {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String computeSum(String input) throws NoSuchAlgorithmException {
        byte[] bytes;
        try {
            bytes = input.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 were unavailable, the platform's default charset is used. A missing MD5
            // algorithm is passed to the caller as NoSuchAlgorithmException.
            bytes = input.getBytes();
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two digits, high nibble first, and the masks undo sign extension.
            // The byte 0xA5 (-91) gives A then 5.
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
