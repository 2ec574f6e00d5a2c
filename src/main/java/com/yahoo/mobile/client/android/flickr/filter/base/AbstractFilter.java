package com.yahoo.mobile.client.android.flickr.filter.base;

import java.nio.ShortBuffer;

/**
 * processes the filter on the arguments in the derived class
 */
public abstract class AbstractFilter {

	/**
	 * @param srcData
	 *            the edited flattened RGB565 pixel buffer
	 * @param height
	 *            data height
	 * @param width
	 *            data width
	 * @param parameters
	 *            filter parameters. fixed indexes, different filters expect
	 *            different parameters
	 * @return the array which holds the height and width after filter
	 *         processing, both are of int
	 */
	public abstract int[] filter(ShortBuffer srcData, int height, int width,
                                 Object[] parameters);

}
