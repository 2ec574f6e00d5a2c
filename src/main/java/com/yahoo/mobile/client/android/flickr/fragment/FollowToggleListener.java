package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;

import java.util.Date;

/**
 * OnClickListener for follow/unfollow button.
 */
final class FollowToggleListener implements View.OnClickListener {

    /** Owning adapter. */
    private NotificationsAdapter owner;
    /** Button view. */
    private FollowButton followButton;
    /** User ID to follow/unfollow. */
    private String userId;

    /**
     * Creates a new FollowToggleListener with the given owner, button, and user ID.
     *
     * @param owner NotificationsAdapter owner.
     * @param followButton Button to toggle.
     * @param userId User ID to follow/unfollow.
     */
    FollowToggleListener(NotificationsAdapter owner, FollowButton followButton, String userId) {
        this.owner = owner;
        this.followButton = followButton;
        this.userId = userId;
    }

    /**
     * The operation type is chosen from the button's state before the store applies it: a followed
     * user becomes UNFOLLOW, otherwise FOLLOW. The analytics flag is also read from the button
     * afterwards, after apply; it only matches the new state if apply does not change the button
     * right away.
     */
    @Override
    public final void onClick(View view) {
        // create the contact operation
        final ContactOperation op = new ContactOperation(
                followButton.isFollowing() ? RelationshipType.UNFOLLOW : RelationshipType.FOLLOW,
                new Date(), userId);

        // apply
        owner.fragment.account.contactManager.enqueueOperation(op);

        // analytics
        AnalyticsTracker.logFollow(TelemetryScreen.ACTIVITY, !followButton.isFollowing());
    }
}
