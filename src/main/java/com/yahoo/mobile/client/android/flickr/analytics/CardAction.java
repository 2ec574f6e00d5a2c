/*
 * Only two action values are defined: HIDE is 3 and FOLLOW is 5, matching their slots in
 * cardActions.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * Actions on a feed card, as passed to the card-action log methods. Values start at 1 (see
 * AnalyticsSwitchMaps.cardActions).
 */
public final class CardAction {

    /** Negative feedback: the card was hidden. */
    public static final int HIDE = 3;
    public static final int FOLLOW = 5;

    private CardAction() {
    }
}
