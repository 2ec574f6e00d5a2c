/*
 * Blends an image asset over an RGB565 pixel buffer in place and returns the height and width
 * unchanged. filter calls init, which reads the asset manager, file name, opacity and blend mode
 * from parameters, picks a BlendOperation and decodes the bitmap. filter then samples that bitmap
 * by nearest neighbour, scaled to the target size, and mixes each pixel through blendColor before
 * writing it back. The blend image size is held in static fields that init sets and filter reads,
 * so every instance shares them.
 */
package com.yahoo.mobile.client.android.flickr.filter.base;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yahoo.mobile.client.android.flickr.filter.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.ShortBuffer;

/**
 * do the Blend filter according to the parameters provided
 */
public class BlendFilter extends AbstractFilter {

    /**
     * Static, so it is shared by all instances; init must set it before filter computes the
     * sampling ratios.
     */
    private static int mBlendImageWidth;
    private static int mBlendImageHeight;
    private float mOpacity = 1;
    private BlendOperation mBlendOperation = null;

    /**
     * 0: Assetsmanager;1: String; 2: float 3: enum BlendMode
     * 
     */

    private int blendColor(int underlyingColor, int srcColor) {
        int uA = (underlyingColor >> 24) & 0xff;
        int uR = (underlyingColor >> 16) & 0xff;
        int uG = (underlyingColor >> 8) & 0xff;
        int uB = underlyingColor & 0xff;

        int sA = (srcColor >> 24) & 0xff;
        int sR = (srcColor >> 16) & 0xff;
        int sG = (srcColor >> 8) & 0xff;
        int sB = srcColor & 0xff;

        // The source alpha scaled by opacity gives the weight of the blended colour; for example
        // sA 255 and opacity 0.5 give rate 0.5, so each channel is half the mode result and half
        // the underlying channel.
        float rate = sA * mOpacity / 255;
        float uRate = 1 - rate;

        int rA = (int) (sA * mOpacity + uA * uRate);
        int rR = mBlendOperation.blend(uR, sR);
        int rG = mBlendOperation.blend(uG, sG);
        int rB = mBlendOperation.blend(uB, sB);
        rR = (int) (rR * rate + uR * uRate);
        rG = (int) (rG * rate + uG * uRate);
        rB = (int) (rB * rate + uB * uRate);
        return rA << 24 | rR << 16 | rG << 8 | rB;
    }

    /**
     * initialize the blending image via assets manager and blending effect
     * parameters such as opacity and blending mode
     * @param parameters
     * @param width
     * @param height
     * @return blending background image
     */
    private Bitmap init(Object[] parameters, int width, int height) {
        AssetManager assetManager = (AssetManager) parameters[0];
        String blendImageFile = (String) parameters[1];
        mOpacity = (Float) parameters[2];

        BlendMode blendMode = (BlendMode) parameters[3];
        // A null blend mode makes this switch throw a NullPointerException; any mode without its
        // own case falls back to the normal blend.
        switch (blendMode) {
        case NORMAL:
            mBlendOperation = new NormalBlend();
            break;
        case OVERLAY:
            mBlendOperation = new OverlayBlend();
            break;
        case SOFTLIGHT:
            mBlendOperation = new SoftLightBlend();
            break;
        default:
            mBlendOperation = new NormalBlend();
        }
        Bitmap blendImage = null;
        BufferedInputStream blendImageIS;
        try {
            blendImageIS = new BufferedInputStream(
                    assetManager.open(blendImageFile));
        } catch (IOException e) {
            // If the asset cannot be opened, null is returned and filter leaves the pixels
            // untouched, but the opacity and blend operation have already been replaced.
            return blendImage;
        }

        blendImage = BitmapFactory.decodeStream(blendImageIS);
        try {
            blendImageIS.close();
        } catch (IOException e) {
            // A failed close discards the decoded bitmap, so filter changes nothing.
            return null;
        }
        mBlendImageHeight = blendImage.getHeight();
        mBlendImageWidth = blendImage.getWidth();
        return blendImage;

    }

    public BlendFilter() {}

    @Override
    public int[] filter(ShortBuffer srcData, int height, int width,
            Object[] parameters) {
        int[] returnArray = { height, width };
        Bitmap blendImage = init(parameters, width, height);
        if (blendImage != null) {
            // Each ratio maps a target coordinate to a blend image coordinate; for example a 1000
            // wide blend image on a 500 wide target gives ratio 2, so column 3 samples column 6.
            float widthRatio = (float) mBlendImageWidth / (float) width;
            float heightRatio = (float) mBlendImageHeight / (float) height;
            // sample the blend image scaled to the target size
            int h = height;
            int w = width;
            int cY, cX;
            int offset = 0;
            for (int i = 0; i < h; i++) {
                cY = Math.round(i * heightRatio);
                // Rounding can pass the last row when upscaling: a blend image 1 high on a target
                // 3 high gives ratio 0.333, and row 2 rounds to 1, which is clamped to 0.
                if (cY >= mBlendImageHeight) {
                    cY = mBlendImageHeight - 1;
                }
                for (int j = 0; j < w; j++) {
                    cX = Math.round(j * widthRatio);
                    if (cX >= mBlendImageWidth) {
                        cX = mBlendImageWidth - 1;
                    }
                    // offset walks the buffer row by row, so it must hold at least height times
                    // width pixels.
                    int underlyingLayer = Utils.RGB565To8888(srcData.get(offset));
                    int blendingLayer = blendImage.getPixel(cX, cY);
                    int color = blendColor(underlyingLayer, blendingLayer);
                    srcData.put( offset, (short) Utils.RGB8888To565(color));
                    offset++;
                }
            }
            // The bitmap is decoded again on each call, so it is recycled here.
            blendImage.recycle();
        }
        return returnArray;
    }

    public class NormalBlend implements BlendOperation {

        @Override
        public int blend(int uColor, int sColor) {
            // Returning the source channel unchanged leaves the result as a plain alpha mix of the
            // two layers.
            return sColor;
        }

    }

    public class OverlayBlend implements BlendOperation {
        @Override
        public int blend(int uColor, int sColor) {
            int rColor;
            // Dark underlying channels multiply and light ones screen; for example u 64 and s 200
            // give 200*2*64/255, which is 100 in integer division.
            if (uColor < 128) {
                rColor = sColor * 2 * uColor / 255;
            } else {
                rColor = 255 - ((255 - sColor) * 2 * (255 - uColor) / 255);
            }
            return rColor;
        }
    }

    public class SoftLightBlend implements BlendOperation {

        @Override
        public int blend(int uColor, int sColor) {
            int rColor;
            if (uColor < 128) {
                // The source is first squeezed into 64..191 (0 becomes 64, 255 becomes 191), then
                // passed through the overlay formula, which softens the effect.
                sColor = (sColor >> 1) + 64;
                rColor = sColor * 2 * uColor / 255;
            } else {
                sColor = (sColor >> 1) + 64;
                rColor = 255 - ((255 - sColor) * 2 * (255 - uColor) / 255);
            }
            return rColor;
        }
    }

    public interface BlendOperation {
        public int blend(int uColor, int sColor);
    }

    public enum BlendMode {
        NORMAL, SOFTLIGHT, OVERLAY
    }

}
