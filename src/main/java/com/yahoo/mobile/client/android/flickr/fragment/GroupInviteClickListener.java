package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.GroupInviteApprovalActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrEvent;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Listener attached to invite buttons.
 */
final class GroupInviteClickListener implements View.OnClickListener {
    /** Owning adapter. */
    private NotificationsAdapter owner;
    /** Events array. */
    private FlickrEvent[] events;
    /** Photo. */
    private FlickrPhoto photo;

    /**
     * Creates a new listener with the given events and photo.
     * @param owner Owner.
     * @param events Events associated with this listener.
     * @param photo Photo associated with this listener.
     */
    GroupInviteClickListener(NotificationsAdapter owner, FlickrEvent[] events,
                             FlickrPhoto photo) {
        this.owner = owner;
        this.events = events;
        this.photo = photo;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens unless the fragment has an activity and a data hub.
        if (owner.fragment.getActivity() == null || owner.fragment.account == null) {
            return;
        }

        // Only the first event is used. An empty array throws ArrayIndexOutOfBoundsException,
        // while a null first element just ends the click.
        final FlickrEvent event = this.events[0];
        final String groupId = (event == null) ? null : event.getGroupId();
        final String photoId = (photo == null) ? null : photo.getId();

        // Both IDs must exist, otherwise no approval screen is opened. A null event also leaves
        // the group ID null, which protects the getGroupName() call below.
        if (groupId == null || photoId == null) {
            return;
        }

        final Intent intent = GroupInviteApprovalActivity.createIntent(
                owner.fragment.getActivity(), groupId, event.getGroupName(), photoId);

        // The request code is 100; the fragment's onActivityResult must match this value to handle
        // the result.
        owner.fragment.startActivityForResult(intent, 100);
    }
}
