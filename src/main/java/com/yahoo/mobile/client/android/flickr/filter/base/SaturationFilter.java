package com.yahoo.mobile.client.android.flickr.filter.base;

import com.yahoo.mobile.client.android.flickr.filter.Utils;

import java.nio.ShortBuffer;

/**
 * do the Saturation filter according to the parameters provided
 */
public class SaturationFilter extends AbstractFilter{
    /**
     * Per channel weights for luminance; they add up to 1, so grey pixels are left unchanged at
     * any saturation value.
     */
    private static final float lumR = 0.3086f, lumG = 0.6094f, lumB = 0.0820f;

    @Override
    public int[] filter(ShortBuffer srcData, int height, int width,
            Object[] parameters) {
        float value = (Float) parameters[0];

        int[] returnArray = new int[] { height, width };
        // iterate all the pixels
        int count = height * width;
        for (int i = 0; i < count; i++) {
            int col = Utils.RGB565To8888(srcData.get(i));
            // extract the A R G B values
            int a = col & 0xFF000000;
            int r = (col >> 16) & 0xFF;
            int g = (col >> 8) & 0xFF;
            int b = col & 0xFF;

            // luminance of the pixel
            float intensity = r * lumR + g * lumG + b * lumB;

            // Each channel is pushed away from the luminance by the factor: 0 gives grey, 1 gives
            // no change, and above 1 saturates more. For example r=200 with intensity 100 at 1.5
            // gives 250.
            r = Utils.clamp((r - intensity) * value + intensity);
            g = Utils.clamp((g - intensity) * value + intensity);
            b = Utils.clamp((b - intensity) * value + intensity);

            // put the A R G B value back
            col = a | (r << 16) | (g << 8) | b;
            // put the pixel back
            col = Utils.RGB8888To565(col);
            srcData.put(i, (short) col);
        }
        return returnArray;
    }

}
