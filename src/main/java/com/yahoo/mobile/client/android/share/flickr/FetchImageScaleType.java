package com.yahoo.mobile.client.android.share.flickr;

/**
 * How a requested width/height is fitted against the source aspect ratio when picking a decode
 * size.
 */
public enum FetchImageScaleType {
    /**
     * Given width/height parameters to fetch image with, return a bitmap that fills the parent area (These dimensions;
     * a size larger than the dimensions seen on screen); it's possible that some parts of the fetch image are cropped
     * out.
     */
    FETCH_CENTER_CROP,

    /**
     * Given width/height parameters to fetch image with, return a bitmap that entirely fit within the parent area
     */
    FETCH_CENTER_INSIDE
}
