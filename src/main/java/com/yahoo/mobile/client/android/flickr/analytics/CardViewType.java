/*
 * Four card kinds are defined, and values 4 and 6 of feedCardTypes have no constant here.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * Kinds of feed card, as passed to the feed-card log method. Values start at 1 (see
 * AnalyticsSwitchMaps.feedCardTypes).
 */
public final class CardViewType {

    public static final int REGULAR = 1;
    public static final int CURATED = 2;
    public static final int RECOMMENDED = 3;
    /**
     * 5 is the findFriend slot of feedCardTypes.
     */
    public static final int INVITE = 5;

    private CardViewType() {
    }
}
