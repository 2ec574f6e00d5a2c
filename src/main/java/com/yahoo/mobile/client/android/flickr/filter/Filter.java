/*
 * Holds a filter class and its parameter array so the filter can be built and run later. execute
 * makes a fresh instance through the class's no-argument constructor, hands it the pixel buffer,
 * and returns the {height, width} that the filter reports.
 */
package com.yahoo.mobile.client.android.flickr.filter;

import com.yahoo.mobile.client.android.flickr.filter.base.AbstractFilter;
import com.yahoo.mobile.client.share.logging.Log;

import java.nio.ShortBuffer;

public class Filter {
	private static final String LOG_TAG = "Filter";
	public final Class mFilterClass;
	public final Object[] mParameters;
	
	public Filter(Class filterClass, Object[] parameters) {
		mFilterClass = filterClass;
		mParameters = parameters;
	}
	
	/**
	 * Whenever no filter runs, the input size comes back unchanged. That covers a null class, a
	 * null or too-small buffer, a non-positive size, or a failed instantiation. For example,
	 * height 480 and width 640 yield {480, 640}.
	 */
	public int[] execute(ShortBuffer srcData, int height, int width) {
		int[] result = new int[] {height, width};
		
		if (mFilterClass != null) {
			if (srcData == null || srcData.capacity() < height * width ||
					height <= 0 || width <= 0) {
				Log.w(LOG_TAG, "invalid parameters for filter execution");
			} else {
				AbstractFilter filter = null;
				try {
					filter = (AbstractFilter)mFilterClass.newInstance();
				} catch (IllegalAccessException iae) {
					Log.e(LOG_TAG, iae.getStackTrace().toString());
					return result;
				} catch (InstantiationException ie) {
					Log.e(LOG_TAG, ie.getStackTrace().toString());
					return result;
				}
				
				result = filter.filter(srcData, height, width, mParameters);
			}
		}
		
		return result;
	}
}
