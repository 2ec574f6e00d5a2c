/*
 * Hashes a string with MD5 and renders the 16 digest bytes as 32 uppercase hex characters. The
 * string's bytes come from the platform default charset. Any exception, including a null input,
 * makes md5 return null, and md5Hex passes that null on.
 */
package com.yahoo.mobile.client.android.flickr.util;

import java.security.MessageDigest;

public final class HashUtil {
    private static char[] HEX_DIGITS;
    
    static {
        HashUtil.HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    }
    
    public static String md5Hex(final String s) {
        final byte[] md5 = md5(s);
        if (md5 == null) {
            return null;
        }
        final char[] array = new char[md5.length << 1];
        for (int i = 0; i < md5.length; ++i) {
            // Masking removes sign extension: byte -1 becomes 255, written as "FF". Byte 0xAB
            // gives high nibble 10 'A' and low nibble 11 'B'.
            final int n = md5[i] & 0xFF;
            final int n2 = i << 1;
            array[n2] = HashUtil.HEX_DIGITS[n >>> 4];
            array[n2 + 1] = HashUtil.HEX_DIGITS[n & 0xF];
        }
        return new String(array);
    }
    
    private static byte[] md5(final String s) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(s.getBytes());
            return instance.digest();
        }
        catch (Exception ex) {
            return null;
        }
    }
}
