/*
 * The single constant is copied from ViewMode.one, so it changes whenever that field does.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * Where a like (fave) was made, in the method values of AnalyticsTracker.logFavePhoto.
 */
public final class LikeSource {

    /** The fave icon of an info bar. */
    public static final int INFO_BAR = ViewMode.one;

    private LikeSource() {
    }
}
