/*
 * Holds one card-action value for recommended photos and cannot be instantiated.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * Actions on a recommended photo, in the value range of CardAction.
 */
public final class RecommendationAction {

    public static final int PHOTO_CLICK = 2;

    private RecommendationAction() {
    }
}
