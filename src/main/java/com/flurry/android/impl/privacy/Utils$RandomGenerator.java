package com.flurry.android.impl.privacy;

import java.security.SecureRandom;
import java.util.Random;

public class Utils$RandomGenerator {
    private static final Random RANDOM = new SecureRandom();
    private static final char[] SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
    /**
     * 62 symbols over 32 positions give about 190 bits of randomness.
     */
    private static final int SIZE = 32;

    /**
     * Generates a random alphanumeric string of {@link #SIZE} characters using a {@link SecureRandom}.
     *
     * @return the random string.
     */
    public static String generate() {
        final char[] buf = new char[SIZE];
        for (int idx = 0; idx < buf.length; ++idx) {
            // nextInt(62) picks each symbol with equal chance, so no character is favoured.
            buf[idx] = SYMBOLS[RANDOM.nextInt(SYMBOLS.length)];
        }
        return new String(buf);
    }

}
