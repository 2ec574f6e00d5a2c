package com.yahoo.mobile.client.android.flickr.ui;

/**
 * How FlickrHeaderScrollView fills the gap left when its titles are narrower than the screen.
 */
public enum PaddingMode {
    MODE_NO_PADDING,
    MODE_PAD_ALL_TITLES,
    MODE_PAD_RIGHTMOST_TITLE
}
