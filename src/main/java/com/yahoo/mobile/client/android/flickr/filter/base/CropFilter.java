/*
 * Crops an RGB565 buffer in place to the aspect ratio of a CropMode, keeping the centre. The kept
 * rows are packed at the start of the buffer, and the new height and width are returned.
 */
package com.yahoo.mobile.client.android.flickr.filter.base;

import com.yahoo.mobile.client.android.flickr.filter.FilterHelper;

import java.nio.Buffer;
import java.nio.ShortBuffer;

/**
 * do the crop filter according to the parameters provided
 */
public class CropFilter extends AbstractFilter {

    @Override
    public int[] filter(ShortBuffer srcData, int height, int width,
            Object[] parameters) {
        int[] returnArray = new int[] { height, width };
        FilterHelper.CropMode mCropMode = (FilterHelper.CropMode) parameters[0];
        if (mCropMode == null) {
            return returnArray;
        }
        float ratio = mCropMode.getValue();
        // The ratio is inverted for landscape images; if the size already matches within one
        // pixel, the image is left as it is.
        if (height < width) {
            ratio = 1 / ratio;
        }
        if (Math.abs(height - width * ratio) < 1) {
            return returnArray;
        }
        int h, w;
        // The long side is kept, then both sides shrink if the other side would not fit; for
        // example 400 high by 300 wide with ratio 1 gives w 400, which is more than 300, so the
        // result is 300 by 300 with a row offset of 50.
        if (height > width) {
            h = height;
            w = (int) (h / ratio);
            if (w > width) {
                w = width;
                h = (int) (w * ratio);
            }
        } else {
            w = width;
            h = (int) (w * ratio);
            if (h > height) {
                h = height;
                w = (int) (h / ratio);
            }
        }
        returnArray[0] = h;
        returnArray[1] = w;
        int offsetHeight = (int) (0.5 * (height - h));
        int offsetWidth = (int) (0.5 * (width - w));

        int startOffset;
        short[] buffer8888 = new short[w];
        // Copying front to back is safe because w is at most width, so each destination row start
        // i*w never passes its source row start.
        for (int i = 0; i < h; i++) {
            startOffset = (i + offsetHeight) * width + offsetWidth;
            ((Buffer) srcData).position(startOffset);
            srcData.get(buffer8888);
            ((Buffer) srcData).position(i * w);
            srcData.put(buffer8888);
        }
        return returnArray;
    }

}
