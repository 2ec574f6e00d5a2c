/*
 * Defines the filter types and crop modes, and runs a filter over a bitmap. applyEffect copies an
 * RGB_565 bitmap's pixels into a short buffer and recycles the input bitmap. It then executes the
 * pipeline that FilterFactory builds for the chosen type and crop mode on that buffer, and copies
 * the buffer into a new RGB_565 bitmap sized by the filter's result. Both enums can convert
 * between a constant and its position in values().
 */
package com.yahoo.mobile.client.android.flickr.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.yahoo.mobile.client.share.logging.Log;

import java.nio.ShortBuffer;

public class FilterHelper {
	private static final String LOG_TAG = "Filter";
	
	public enum FilterType {
		ORIGINAL,
		SYDNEY,
		NYC,
		PARIS,
		ROME,
		TOKYO,
		BERLIN,
		CAIRO,
		BEIJING,
		JAVA,
		MIAMI;
		
		/**
		 * A linear scan that returns the position in values(); for example, NYC gives 2. A null
		 * type gives -1.
		 */
		public static int getOrder(FilterType type) {
			int index = -1;
			
			FilterType[] types = values();
			for (int i = 0; i < types.length; i++) {
				if (types[i].equals(type)) {
					index = i;
					break;
				}
			}
			
			return index;
		}
		
		/**
		 * The inverse of getOrder: 2 gives NYC, while a negative value or any value of 11 or more
		 * gives null.
		 */
		public static FilterType getTypeByOrder(int order) {
			FilterType type = null;
			
			FilterType[] types = values();
			if (order >= 0 && order < types.length) type = types[order];
			
			return type;
		}
	};
	
	public enum CropMode {
		MODE_4_3(1.3333f),
		MODE_16_9(1.7778f),
		MODE_1_1(1.0f);
		
		private float mValue;
		
		CropMode(float value) {
			mValue = value;
		}
		
		public float getValue() {
			return mValue;
		}
		
		/**
		 * Cycles MODE_4_3, MODE_16_9, MODE_1_1 and back to MODE_4_3. With only these three
		 * constants, the default branch is never reached.
		 */
		public CropMode next() {
			CropMode mode = null;
			
			switch (this) {
			case MODE_4_3:
				mode = MODE_16_9;
				break;
			case MODE_16_9:
				mode = MODE_1_1;
				break;
			case MODE_1_1:
				mode = MODE_4_3;
				break;
			default:
				mode = null;
				break;
			}
			
			return mode;
		}
		
		/**
		 * Works like FilterType.getOrder: MODE_1_1 gives 2, and null gives -1.
		 */
		public static int getOrder(CropMode cropMode) {
			int index = -1;
			
			CropMode[] cropModes = values();
			for (int i = 0; i < cropModes.length; i++) {
				if (cropModes[i].equals(cropMode)) {
					index = i;
					break;
				}
			}
			
			return index;
		}
		
		public static CropMode getModeByOrder(int order) {
			CropMode cropMode = null;
			
			CropMode[] cropModes = values();
			if (order >= 0 && order < cropModes.length) cropMode = cropModes[order];
			
			return cropMode;
		}
	}
	
	/**
	 * Returns null for a null or recycled input.
	 */
	public static Bitmap applyEffect(Context appContext, Bitmap bmp, FilterType filterType, CropMode cropMode) {
    	Bitmap result = null;
    	
    	if (bmp != null && !bmp.isRecycled()) {
    		if (bmp.getConfig() != Bitmap.Config.RGB_565) {
    			if (bmp.getConfig() != null) {
    				Log.e(LOG_TAG, "Wrong bitmap configuration: " + bmp.getConfig().name());
    			} else {
    				Log.e(LOG_TAG, "null bitmap configuration");
    			}
    			// unsupported configuration: the input is handed back unchanged
    			result = bmp;
    		} else {
	    		Utils.logMemoryDebugInfo("apply effect - input size:(" + bmp.getHeight() + ", " + bmp.getWidth() + ")");
	    		
	    		int height = bmp.getHeight();
	    		int width = bmp.getWidth();
	    		// RGB_565 uses 16 bits per pixel, so height * width shorts hold the whole image.
	    		short[] shortBuffer = new short[height * width];
	    		
	    		ShortBuffer imageBuffer = ShortBuffer.wrap(shortBuffer);
	    		imageBuffer.rewind();
	    		
	    		Utils.logMemoryDebugInfo("short buffer allocated");
	    		
	    		bmp.copyPixelsToBuffer(imageBuffer);
	    
	    		// The input bitmap is recycled here, so the caller must not use it after this
	    		// call. From this point its pixels exist only in the buffer.
	    		bmp.recycle();
	    		
	    		Utils.logMemoryDebugInfo("original bitmap recycled");
	    		
	    		Filter imageFilter = FilterFactory.createFilter(appContext.getAssets(), filterType, cropMode);
	    		
	    		int[] newSize = new int[] {height, width};
	    		if (imageFilter != null) newSize = imageFilter.execute(imageBuffer, height, width);
	    
	    		// Index 0 holds the height and index 1 the width. createBitmap below takes them
	    		// the other way round, width first.
	    		int newHeight = newSize[0];
	    		int newWidth = newSize[1];
	    		
	    		System.gc();
	    		Utils.logMemoryDebugInfo("apply effect - filter done, output size:(" + newHeight + ", " + newWidth + ")");
	    		
	    		result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
	    		
	    		// copyPixelsToBuffer moved the buffer position, so it is reset to zero here.
	    		// copyPixelsFromBuffer needs newHeight * newWidth shorts, which fit only if the
	    		// filter's output is no larger than its input.
	    		imageBuffer.rewind();
	    		
	    		result.copyPixelsFromBuffer(imageBuffer);
	    		
	    		Utils.logMemoryDebugInfo("pixel buffer copyed to bitmap");
	    		
	    		System.gc();
	    		Utils.logMemoryDebugInfo("pixel buffer cleared");
	    		
	    		Log.d(LOG_TAG, "apply effect - all done");
    		}
    	}

    	return result;
    }
	
}
