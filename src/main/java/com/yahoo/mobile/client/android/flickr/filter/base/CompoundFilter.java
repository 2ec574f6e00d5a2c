/*
 * Runs the Filter objects held in parameters, in order, on the same buffer, passing each the
 * height and width returned by the one before. A crop early in the chain therefore shrinks the
 * area that later filters process. Null entries are skipped.
 */
package com.yahoo.mobile.client.android.flickr.filter.base;

import com.yahoo.mobile.client.android.flickr.filter.Filter;

import java.nio.ShortBuffer;

/**
 * do the compound filter according to the parameters provided
 */
public class CompoundFilter extends AbstractFilter{
    public CompoundFilter(){

    }
    @Override
    public int[] filter(ShortBuffer srcData, int height, int width,
            Object[] parameters) {
        int[] returnArray = new int[] { height, width };
        Filter filter = null;
        for (int i = 0; i < parameters.length; i++) {
            filter = (Filter) parameters[i];
            if (filter != null) {
                returnArray = filter.execute(srcData, returnArray[0], returnArray[1]);
            }

        }
        return returnArray;
    }

}
