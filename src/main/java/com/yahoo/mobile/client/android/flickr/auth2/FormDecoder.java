/*
 * Turns form-encoded text into a map. The stream version buffers all the bytes, builds a string in
 * the given charset and passes it to the shared private parser; the string version uses the same
 * parser with UTF-8.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads form-encoded replies of the OAuth endpoints ("oauth_token=a&oauth_token_secret=b&...")
 * into a map of decoded names and values.
 */
public final class FormDecoder {

    private FormDecoder() {
    }

    /**
     * Reads the whole stream in the given charset and decodes it.
     */
    public static Map<String, String> decode(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads to the end of the stream. The stream is not closed here, so the caller still owns
        // it.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return decode(out.toString(charset), charset);
    }

    /**
     * Decodes a UTF-8 form or query string; a name without "=" maps to "".
     */
    public static Map<String, String> decode(String form) {
        try {
            return decode(form, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this empty-map path is not reached in practice.
            return new HashMap<String, String>();
        }
    }

    private static Map<String, String> decode(String form, String charset)
            throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null) {
            return params;
        }
        // Trimming drops surrounding whitespace, and empty pieces from "&&" or a trailing "&" are
        // skipped. Example: "a=1&&b&c=x%3Dy" gives a=1, b="" and c="x=y".
        for (String pair : form.trim().split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Only the first "=" splits the pair, so "k=a=b" maps k to "a=b".
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated name keeps its last value, because put overwrites the earlier one.
            params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
        return params;
    }
}
