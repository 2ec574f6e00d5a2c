/*
 * Both tables map a value to itself: each entry equals its index plus one, so the lookup at index
 * v - 1 returns v. Example: cardActions[2] is 3.
 */
package com.yahoo.mobile.client.android.flickr.analytics;

/**
 * Maps the 1-based card action and card type values to the cases of the log methods' switches.
 */
final class AnalyticsSwitchMaps {

    /** viewUser, viewPhoto, negativeFeedback, viewProfile, follow. */
    static final int[] cardActions = {1, 2, 3, 4, 5};

    /** photo, curateRec, personRec, ad, findFriend, recInfo. */
    static final int[] feedCardTypes = {1, 2, 3, 4, 5, 6};

    private AnalyticsSwitchMaps() {
    }
}
