package com.yahoo.mobile.client.android.flickr.filter.base;

import com.yahoo.mobile.client.android.flickr.filter.Utils;
import com.yahoo.mobile.client.android.flickr.filter.datatype.ColorLevel;

import java.nio.ShortBuffer;

/**
 * do the Levels filter according to the parameters provided
 */
public class LevelsFilter extends AbstractFilter{

    @Override
    public int[] filter(ShortBuffer srcData, int height, int width,
            Object[] parameters) {
        int[] returnArray = new int[] { height, width };
        ColorLevel cl = (ColorLevel) parameters[0];
        int[][] hlsTable = new int[4][256];
        int v;
        float value, inValue;
        // Row 0 of the table is for alpha and rows 1..3 are for red, green and blue, matching the
        // channel indexes in ColorLevel.
        for(int i = 0; i< 4; i++){
            int inRange = cl.levelInHigh[i] - cl.levelInLow[i];
            int outRange = cl.levelOutHigh[i] - cl.levelOutLow[i];
            // A gamma of zero makes the exponent infinite.
            float gamma = 1.0f / cl.gamma[i];
            for(int j = 0; j< 256; j++){
                value = j - cl.levelInLow[i];
                // When the input range is zero the offset is used without scaling, so there is no
                // division by zero.
                if(inRange != 0)
                    value = (value * 1.0f) / (inRange);
                // Values below the input low point are mirrored through pow, because pow of a
                // negative base with a fractional exponent gives NaN.
                if(value >= 0) {
                    value = (float) Math.pow(value, gamma);
                }
                else{
                    value = (float) - Math.pow(-value, gamma);
                }
                inValue = cl.levelOutLow[i] + outRange * value;
                // clamp to the valid range
                v = Utils.clamp(inValue);
                // set the value
                hlsTable[i][j] = v;
            }
        }

        // iterate all the pixels
        int count = width * height;
        for (int i = 0; i < count; i++) {
            int pColor = Utils.RGB565To8888(srcData.get(i));
            // extract the A R G B values
            int a = (pColor >> 24) & 0xFF;
            int r = (pColor >> 16) & 0xFF;
            int g = (pColor >> 8) & 0xFF;
            int b = pColor & 0xFF;

            // look up the value in hlsTable
            a = hlsTable[0][a];
            r = hlsTable[1][r];
            g = hlsTable[2][g];
            b = hlsTable[3][b];

            // put the A R G B value back
            pColor = a << 24 | r << 16 | g << 8 | b;
            // put the pixel back
            pColor = Utils.RGB8888To565(pColor);
            srcData.put(i, (short) pColor);
        }
        hlsTable = null;

        return returnArray;
    }

}
