package com.flurry.android.impl.privacy;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils$ChallengeGenerator {

    private static final String ALGORITHM = "SHA-256";
    /**
     * URL-safe with no padding or line breaks, so a 32-byte SHA-256 digest encodes to 43
     * characters.
     */
    private static final int BASE_64_FLAG = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * Generates a URL-safe Base64 encoded SHA-256 hash of the given string.
     *
     * @return an {@link String} of a {@link MessageDigest}.
     */
    public static String generate(final String secret) {
        MessageDigest messageDigest = messageDigest(ALGORITHM);
        if (messageDigest != null) {
            // Uses the platform default charset, so the hash of a non-ASCII secret depends on that
            // charset.
            messageDigest.update(secret.getBytes(Charset.defaultCharset()));
            return Base64.encodeToString(messageDigest.digest(), BASE_64_FLAG);
        } else {

            // Should NOT happen
            return "";
        }
    }


    /**
     * Returns null instead of throwing when the algorithm is unavailable.
     */
    static MessageDigest messageDigest(final String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (final NoSuchAlgorithmException ignored) {}
        
        // Should NOT happen
        return null;
    }
}
