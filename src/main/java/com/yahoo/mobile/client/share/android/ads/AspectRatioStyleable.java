/*
 * Holds the generated styleable array and the index of ymadAspectRatio within it; the index is for
 * reading the TypedArray obtained with ATTRS.
 */
package com.yahoo.mobile.client.share.android.ads;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * The layout attributes of YMAdAspectRatioImageView and their positions in {@link #ATTRS}.
 */
public final class AspectRatioStyleable {
    public static final int[] ATTRS = R.styleable.YMAdAspectRatioImageView;
    public static final int ASPECT_RATIO = R.styleable.YMAdAspectRatioImageView_ymadAspectRatio;

    private AspectRatioStyleable() {
    }
}
