/*
 * Three pager modes; DEPTH is the effect that DepthPageTransformer draws.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

/**
 * How a {@link FlickrPhotoPagerView} moves between photos: as a plain pager, with a parallax gap
 * between the pages, or with the depth effect.
 */
public enum PagerMode {
    DEFAULT,
    PARALLAX,
    DEPTH
}
