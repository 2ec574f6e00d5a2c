/*
 * Holds the default photo size for downscaling, PhotoSize.LARGE_K_2048.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;

public final class ImageDefaults {

    public static final PhotoSize DEFAULT_DOWNSCALE_SIZE = PhotoSize.LARGE_K_2048;

    static {
        PhotoSize originalSize = PhotoSize.ORIGINAL;
    }
}
