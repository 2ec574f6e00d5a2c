// Stand-in for the Ymagine image library's Color helper (the maker's native yahoo_ymagine
// library, which no registry serves). Packs colour channels the same way android.graphics.Color does.
package com.yahoo.ymagine;

public final class Color {

    private Color() {
    }

    /** Packs alpha, red, green and blue (each 0..255) into one ARGB int. */
    public static int argb(int alpha, int red, int green, int blue) {
        return ((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
    }
}
