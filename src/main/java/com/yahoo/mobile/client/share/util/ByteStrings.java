/*
 * Decodes bytes as UTF-8 text; invalid byte sequences become replacement characters instead of
 * causing an exception.
 */
package com.yahoo.mobile.client.share.util;

import java.nio.charset.StandardCharsets;

/**
 * Text form of byte data.
 */
public final class ByteStrings {

    private ByteStrings() {
    }

    /** The bytes decoded as UTF-8. */
    public static String asString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
