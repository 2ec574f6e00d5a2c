/*
 * Static table with one slot per PhotoInfoMode value; slots 0, 1 and 2 are set to 1, 2 and 3.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class PhotoInfoModeMap {
		/**
		 * Internal required array
		 */
		static final int[] modeMap = new int[PhotoInfoMode.values().length];

		static {
			// A NoSuchFieldError for one mode leaves only that slot at zero and the others are
			// still filled.
			try {
				final int mode = PhotoInfoMode.FIRST;
				modeMap[0] = 1;
			} catch (NoSuchFieldError e) { }

			try {
				final int mode = PhotoInfoMode.SECOND;
				modeMap[1] = 2;
			} catch (NoSuchFieldError e) { }

			try {
				final int mode = PhotoInfoMode.THIRD;
				modeMap[2] = 3;
			} catch (NoSuchFieldError e) { }
		}
	}
