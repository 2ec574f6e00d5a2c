/*
 * Click handler for one person row. On a click it reads the row's follow button and queues a
 * follow or unfollow for the person's nsid, stamped with the current time, on the data hub's
 * contact manager. It then logs the expected new state to analytics and tells the adapter's follow
 * listener. The handler never sets the button itself; the operation and the reported state both
 * come from isFollowing.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

/**
 * Follow-button click handler for one person row. It toggles that person's relationship.
 */
final class PeopleFilterFollowClickListener implements View.OnClickListener {
    private FlickrPerson person = null;

    private ImageRowHolder holder;
    private PeopleFilterAdapter owner;

    PeopleFilterFollowClickListener(final PeopleFilterAdapter owner, ImageRowHolder holder, FlickrPerson person) {
        this.owner = owner;
        this.holder = holder;
        this.person = person;

    }

    @Override
    public final void onClick(final View v) {
        final FollowButton followButton = holder.followButton;
        // Built from the button's state as read here: following becomes UNFOLLOW, otherwise
        // FOLLOW.
        final ContactOperation contactOperation = new ContactOperation(
                followButton.isFollowing()
                        ? RelationshipType.UNFOLLOW
                        : RelationshipType.FOLLOW,
                new Date(),
                person.getNsid());

        // The operation goes to the shared contact manager held by the adapter's data hub, not to
        // this row.
        owner.dataHub.contactManager.enqueueOperation(contactOperation);

        // Taken as the inverse of the button state read in this call, and reported to analytics
        // and the listener.
        boolean newFollowingState = !followButton.isFollowing();
        AnalyticsTracker.logFollow(owner.followRepository, newFollowingState);

        // A missing follow listener skips only this notice; the queued operation and the analytics
        // log have already happened.
        if (owner.followListener != null) {
            owner.followListener.onFollowChanged(newFollowingState);
        }
    }

}
