/*
 * Produces the 32-character request ID sent as the y-rid header, with each character drawn
 * uniformly by SecureRandom from the 62 ASCII letters and digits.
 */
package com.talmetec.network;

import android.support.annotation.NonNull;

import java.security.SecureRandom;
import java.util.Random;

final class RandomIdGenerator {
    private static final Random random = new SecureRandom();
    private static final char[] alphabet =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    @NonNull
    static String generateRequestId() {
        char[] buf = new char[32];

        // random string
        for (int idx = 0; idx < buf.length; ++idx)
            buf[idx] = alphabet[random.nextInt(alphabet.length)];

        return new String(buf);
    }
}
