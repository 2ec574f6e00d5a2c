/*
 * Flips the follow-all button and applies the new state across the page's feed. For each cached,
 * non-ignored person whose follow state is the opposite of the target, it queues a follow or
 * unfollow ContactOperation, logs it and raises the fragment's followed or unfollowed counter.
 * Every operation from one click shares a single timestamp. The fragment's isFollowAll flag
 * records the new button state.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

final class FollowAllClickListener implements View.OnClickListener {

	private FindFriendsBasePageFragment fragment;

	FollowAllClickListener(final FindFriendsBasePageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// toggle the follow-all state
		final boolean isCheckingButton = !fragment.followAllButton.isFollowing();
		fragment.followAllButton.setFollowing(isCheckingButton);
		final int count = fragment.personFeed.size();
		// follow/unfollow all
		final Date date = new Date();
		final RelationshipType type = isCheckingButton ? RelationshipType.FOLLOW : RelationshipType.UNFOLLOW;

		for (int i = 0; i < count; i++) {
			final FlickrPerson person = fragment.personFeed.getEntry(i);
			// skip people who have been ignored
			final FlickrPerson contact = fragment.app.personInfoCache.getCachedPerson(person.getNsid());
			final boolean update;
			if (contact != null && contact.getIsIgnored() != 1) {
				final ContactOperation op = fragment.app.contactManager.getFollowOperation(contact.getNsid());
				final boolean isFollowed;
				final boolean isUnfollowed;
				// A pending operation for this NSID takes precedence over the cached isContact
				// value.
				if (op == null) {
					// no pending operation: use the person's contact state
					isFollowed = (contact.getIsContact() == 1);
					isUnfollowed = (contact.getIsContact() == 0);
				} else {
					// otherwise use the state of the pending operation
					isFollowed = op.isFollow();
					isUnfollowed = op.isUnfollow();
				}
				// Only people on the other side are touched: follow-all updates those now
				// unfollowed, and unfollow-all updates those now followed. For example, isContact
				// 0 with no pending op gives isUnfollowed true, so a follow-all click queues
				// FOLLOW. An isContact other than 0 or 1 sets neither flag, so that person is left
				// alone.
				update = (isUnfollowed && isCheckingButton) || (isFollowed && !isCheckingButton);
			} else {
				update = false;
			}
			if (update) {
				fragment.app.contactManager.enqueueOperation(new ContactOperation(type, date, contact.getNsid()));
				AnalyticsTracker.logFollow(TelemetryScreen.FINDFRIENDS, isCheckingButton);
				if (isCheckingButton) {
					fragment.followedCount += 1;
				} else {
					fragment.unfollowedCount += 1;
				}
			}
		}
		if (isCheckingButton) {
			// count is the whole feed size, not the number of follows actually queued.
			AnalyticsTracker.logFollowAll(fragment.getTitleResId(), count);
		}
		fragment.isFollowAll = isCheckingButton;
	}

}
