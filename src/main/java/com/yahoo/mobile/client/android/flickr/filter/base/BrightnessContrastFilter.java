package com.yahoo.mobile.client.android.flickr.filter.base;

import com.yahoo.mobile.client.android.flickr.filter.Utils;

import java.nio.ShortBuffer;

/**
 * do the brightness and contrast filter according to the parameters provided
 */
public class BrightnessContrastFilter extends AbstractFilter{

    @Override
    public int[] filter(ShortBuffer srcData, int height, int width,
            Object[] parameters) {

        int[] returnArray = new int[] { height, width };
        float brightness = (Float) parameters[0];
        float contrast = (Float) parameters[1];

        float A, B;
        // Positive contrast steepens the line around mid-grey; contrast 0.5 gives A about 63.5,
        // and a slope of 255/128, about 1.99.
        if (contrast > 0) {
            A = 1.0f * 127 * contrast;
            B = 1.0f * (100 * brightness - A);
            A = 255.0f / (255.0f - 2 * A);
            B = A * B;
        } else {
            // Zero or negative contrast flattens the slope to at most 256/255, and B becomes the
            // offset that lifts dark values.
            A = 1.0f * -128 * contrast;
            // keep the contrast offset before A is replaced by the slope
            B = A;
            A = (256.0f - 2 * A) / 255.0f;
            B = A * brightness * 100 + B;
        }

        // The curve is worked out once into a 256 entry table, so each pixel needs only three
        // lookups.
        int[] bcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            // A*x+B
            bcTable[i] = Utils.clamp(A * i + B);
        }

        // iterate all the pixels
        int count = width * height;
        for (int i = 0; i < count; i++) {
            int rgb = Utils.RGB565To8888(srcData.get(i));
            // extract the A R G B values
            int a = rgb & 0xFF000000;
            int r = (rgb >> 16) & 0xFF;
            int g = (rgb >> 8) & 0xFF;
            int b = rgb & 0xFF;
            // look up the red value in bcTable
            r = bcTable[r];
            // look up the green value in bcTable
            g = bcTable[g];
            // look up the blue value in bcTable
            b = bcTable[b];
            // put the A R G B value back
            rgb = a | (r << 16) | (g << 8) | b;
            // put the pixel back
            rgb = Utils.RGB8888To565(rgb);
            srcData.put(i, (short) rgb);
        }
        return returnArray;
    }
}
