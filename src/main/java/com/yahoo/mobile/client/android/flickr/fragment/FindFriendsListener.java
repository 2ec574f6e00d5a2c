/*
 * Handles the two buttons on the find-friends card in the activity feed. Share opens
 * FindFriendsActivity on a tab chosen from the fragment's loadState, and cancel dismisses the
 * card. Both paths remove view source 4 from the fragment's concatAdapter, then record the card's
 * state through FindFriendsCard, keyed by loadState and userNsid. Those fragment fields must
 * therefore be set before either button is clicked.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.activity.FindFriendsActivity;
import com.yahoo.mobile.client.android.flickr.adapter.feed.InviteListener;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCard;

/**
 * Listener for Find Friends card actions.
 */
final class FindFriendsListener implements InviteListener {
    /** Parent fragment. */
    private ActivityFeedFragment fragment;

    /**
     * Creates a new listener for the given fragment.
     * @param fragment Parent fragment.
     */
    FindFriendsListener(ActivityFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onShareClicked() {
        // launch the activity
        final Intent intent = new Intent(fragment.getActivity(), FindFriendsActivity.class);
        // Any loadState other than TWITTER or FACEBOOK keeps tab 1; for example, TWITTER picks tab
        // 2 and FACEBOOK picks tab 0.
        int initialTab = 1;
        switch (fragment.loadState) {
            case TWITTER:
                initialTab = 2;
                break;
            case FACEBOOK:
                initialTab = 0;
                break;
            default:
        }
        intent.putExtra(FindFriendsActivity.tabOnLaunchExtra, initialTab);
        fragment.startActivity(intent);

        fragment.concatAdapter.removeViewSource(4);

        // mark the card as interacted
        FindFriendsCard.markCardAction(fragment.getActivity(), fragment.loadState, fragment.userNsid);

        // track the event
        AnalyticsTracker.logViewFindFriends(TelemetryScreen.MAIN_FEED);
    }

    @Override
    public final void onCancelClicked() {
        // Only cancelling resets pendingPage to -1; the share path leaves it unchanged.
        fragment.pendingPage = -1;

        fragment.concatAdapter.removeViewSource(4);

        // dismiss the card
        FindFriendsCard.dismissCard(fragment.getActivity(), fragment.loadState, fragment.userNsid);
    }
}
