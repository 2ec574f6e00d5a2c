/*
 * Static helpers shared by the pixel filters. Channel values are kept in 0..255, 16-bit and 32-bit
 * pixels are converted both ways, tone curves are sampled from a knot array, and heap use is
 * logged.
 */
package com.yahoo.mobile.client.android.flickr.filter;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * Pixel helpers of the filters: 0..255 clamping, RGB565 / ARGB8888 conversion, a Catmull-Rom
 * spline for tone curves, and a memory log line.
 */
public final class Utils {

    private static final String TAG = "FilterUtils";

    private Utils() {
    }

    /** Rounds down and limits the value to 0..255. */
    public static int clamp(float value) {
        // The cast truncates toward zero, so 255.9 gives 255 and -0.7 gives 0 before the bounds
        // check.
        int v = (int) value;
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    public static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /** Expands a 16-bit RGB565 pixel to opaque ARGB8888, repeating the high bits into the low ones. */
    public static int RGB565To8888(short pixel) {
        // Masking with 0xffff stops a negative short from sign-extending into the high bits.
        int p = pixel & 0xffff;
        int r = (p >> 11) & 0x1f;
        int g = (p >> 5) & 0x3f;
        int b = p & 0x1f;
        // Repeating the top bits stretches 5 bits to the full 8-bit range: r = 31 gives 248 | 7 =
        // 255, and r = 0 stays 0.
        r = (r << 3) | (r >> 2);
        g = (g << 2) | (g >> 4);
        b = (b << 3) | (b >> 2);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /** Packs an ARGB8888 pixel into RGB565; alpha is dropped. */
    public static int RGB8888To565(int pixel) {
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = pixel & 0xff;
        // Low bits are dropped, not rounded: r = 255 becomes 31 and r = 7 becomes 0.
        return ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
    }

    /**
     * Catmull-Rom spline through the knots at t (0..1). The first and last knots only shape the
     * ends: the curve runs from knots[1] to knots[numKnots - 2].
     */
    public static float spline(float t, float[] knots, int numKnots) {
        // Four knots make one span. Five knots make two spans, covering the curve from knots[1] to
        // knots[3].
        int spans = numKnots - 3;
        if (spans < 1) {
            return numKnots > 1 ? knots[1] : (numKnots == 1 ? knots[0] : 0f);
        }
        // Example with 5 knots: t = 0.75 gives x = 1.5, span = 1, local x = 0.5, so the curve is
        // sampled from knots[1..4].
        float x = (t < 0f ? 0f : (t > 1f ? 1f : t)) * spans;
        int span = (int) x;
        // At t = 1, x equals spans. Pulling back to the last span with local x = 1 returns
        // knots[numKnots - 2] instead of reading past the array.
        if (span > spans - 1) {
            span = spans - 1;
        }
        x -= span;
        float k0 = knots[span];
        float k1 = knots[span + 1];
        float k2 = knots[span + 2];
        float k3 = knots[span + 3];
        // These coefficients make the cubic equal k1 at x = 0 and k2 at x = 1, so neighbouring
        // spans meet at their shared knot.
        float c3 = -0.5f * k0 + 1.5f * k1 - 1.5f * k2 + 0.5f * k3;
        float c2 = k0 - 2.5f * k1 + 2.0f * k2 - 0.5f * k3;
        float c1 = -0.5f * k0 + 0.5f * k2;
        float c0 = k1;
        return ((c3 * x + c2) * x + c1) * x + c0;
    }

    /** Logs the message with the memory the process uses. */
    public static void logMemoryDebugInfo(String message) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is the total minus the free memory, shown in KB.
        long used = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
        Log.d(TAG, message + " - used: " + used + " KB, max: " + (runtime.maxMemory() / 1024) + " KB");
    }
}
