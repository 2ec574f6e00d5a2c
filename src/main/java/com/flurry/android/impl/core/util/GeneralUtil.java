/*
 * Stateless static helpers for closing, stream copying, hex and ISO-8859-1 encoding, decimal
 * truncation, query-string parsing and 64-bit string hashing. Each method stands alone, shares no
 * state with the others and needs no call order. The private constructor keeps the class from
 * being instantiated.
 */
package com.flurry.android.impl.core.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers used across the Flurry SDK.
 */
public final class GeneralUtil {

    /**
     * Resolved once, so each encode call skips the charset lookup by name.
     */
    private static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    /**
     * Index i gives the hex digit for the 4-bit value i, e.g. 10 gives 'a'.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private GeneralUtil() {
    }

    /**
     * Closes quietly; a null closeable is ignored.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Throwable is caught, not just IOException, so even an Error thrown by close never
            // reaches the caller.
            closeable.close();
        } catch (Throwable t) {
            // nothing more can be done
        }
    }

    /**
     * Copies the whole stream; returns the number of bytes copied.
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        // Data moves in chunks of at most 4096 bytes; neither stream is closed or flushed here, so
        // the caller still owns both.
        byte[] buffer = new byte[4096];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            // The total is a long, so copies past 2 GB are still counted correctly.
            total += n;
        }
        return total;
    }

    /**
     * Lower-case hex of the bytes, two characters per byte; null gives null.
     */
    public static String hexEncode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Two output characters per input byte; an empty array gives "".
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes and the mask keeps only the high nibble: byte
            // -1 (0xff) gives -1 >> 4 = -1, & 0xf = 15, so 'f', and the whole byte encodes as
            // "ff".
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * Cuts the value to the given number of decimal places (towards zero).
     */
    public static double truncate(double value, int precision) {
        if (precision <= 0) {
            // Zero or negative precision drops every decimal, e.g. truncate(-2.7, 0) gives -2.0.
            return (long) value;
        }
        double factor = Math.pow(10, precision);
        // Casting to long cuts towards zero: truncate(3.14159, 2) gives 314.159 -> 314 -> 3.14,
        // and truncate(-2.567, 1) gives -25.67 -> -25 -> -2.5. A scaled value outside the long
        // range is clamped to Long.MIN_VALUE or Long.MAX_VALUE before the division.
        return ((long) (value * factor)) / factor;
    }

    /**
     * The bytes as a string, one character per byte (ISO-8859-1), so any bytes survive the trip.
     */
    public static String encodeISO5589Dash1(byte[] bytes) {
        return bytes == null ? null : new String(bytes, ISO_8859_1);
    }

    /**
     * Parses "a=1&b=2" into a map, URL-decoding names and values; a name without "=" maps to "".
     */
    public static Map<String, String> getParams(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.length() == 0) {
            return params;
        }
        // String.split drops trailing empty pieces, and empty pieces in between ("a=1&&b=2") are
        // skipped below.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            // Only the first '=' splits, so "a=b=c" maps "a" to "b=c"; "=x" maps "" to "x". A
            // repeated name keeps its last value.
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // URLDecoder also turns '+' into a space.
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed % escape makes URLDecoder throw IllegalArgumentException; the pair
                // is then stored raw rather than dropped.
                params.put(name, value);
            }
        }
        return params;
    }

    /**
     * 64-bit FNV-1a hash of the string's UTF-16 code units.
     */
    public static long hash64(String s) {
        // Starts from the FNV-1a 64-bit offset basis; a null string and "" both return this value.
        long hash = 0xcbf29ce484222325L;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                hash ^= (c & 0xff);
                hash *= 0x100000001b3L;
                // Each UTF-16 char is hashed as two bytes, low byte first, each followed by a
                // multiply by the FNV prime, so non-ASCII characters affect the hash too.
                hash ^= (c >> 8);
                hash *= 0x100000001b3L;
            }
        }
        return hash;
    }
}
