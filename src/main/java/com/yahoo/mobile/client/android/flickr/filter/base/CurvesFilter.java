package com.yahoo.mobile.client.android.flickr.filter.base;

import com.yahoo.mobile.client.android.flickr.filter.Utils;
import com.yahoo.mobile.client.android.flickr.filter.datatype.Curve;

import java.nio.ShortBuffer;

/**
 * do the Curves filter according to the parameters provided
 */
public class CurvesFilter extends AbstractFilter{

    @Override
    public int[] filter(ShortBuffer srcData, int height, int width,
            Object[] parameters) {
        Curve aCurve = (Curve) parameters[0];
        Curve rCurve = (Curve) parameters[1];
        Curve gCurve = (Curve) parameters[2];
        Curve bCurve = (Curve) parameters[3];

        Curve[] curves = { aCurve, rCurve, gCurve, bCurve };
        // A null curve in any of the four slots throws NullPointerException here.
        int aTable[] = curves[0].makeTable();
        int rTable[] = curves[1].makeTable();
        int gTable[] = curves[2].makeTable();
        int bTable[] = curves[3].makeTable();


        int[] returnArray = new int[] { height, width };

        // iterate all the pixels
        int count = height * width;
        // The buffer is rewritten in place for height*width pixels, so it must hold at least that
        // many values.
        for (int i = 0; i < count; i++) {
            int pColor = Utils.RGB565To8888(srcData.get(i));
            // extract the A R G B values
            int a = (pColor >> 24) & 0xFF;
            int r = (pColor >> 16) & 0xFF;
            int g = (pColor >> 8) & 0xFF;
            int b = pColor & 0xFF;

            // look up the value in aTable
            a = aTable[a];
            // look up the value in rTable
            r = rTable[r];
            // look up the value in gTable
            g = gTable[g];
            // look up the value in bTable
            b = bTable[b];
            // put the R G B A value back
            pColor = a << 24 | r << 16 | g << 8 | b;
            // put the pixel back
            pColor = Utils.RGB8888To565(pColor);
            srcData.put(i, (short) pColor);
        }
        return returnArray;
    }

}
