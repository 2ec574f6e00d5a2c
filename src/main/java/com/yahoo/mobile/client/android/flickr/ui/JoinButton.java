/*
 * Shows a join toggle for one group and keeps it in step with group membership changes; the group
 * id is held in the userId field. bind stores the hub and id and registers the button as a
 * listener on the hub's group membership manager. It then sets the state from the manager's cached
 * join state, falling back to the caller's flag when nothing is cached. onComplete flips the state
 * when a finished request names the same group. Detaching from the window unregisters the
 * listener, and reattaching calls bind again with the base class's following flag.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GroupMembershipRequest;
import com.yahoo.mobile.client.android.flickr.cache.GroupOpListener;

public class JoinButton extends BaseFollowButton implements GroupOpListener {

    private FlickrDataHub dataHub;
    private String userId;

    public JoinButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.join);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dataHub != null) {
            dataHub.groupMembershipManager.removeListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dataHub != null && userId != null) {
            bind(dataHub, userId, following);
        }
    }

    public final void bind(FlickrDataHub dataHub, String userId, boolean isFollowing) {
        this.dataHub = dataHub;
        this.userId = userId;
        if (this.dataHub != null) {
            // Removing before adding means repeated binds, such as the one from
            // onAttachedToWindow, do not stack registrations if the manager keeps duplicates.
            this.dataHub.groupMembershipManager.removeListener(this);
            this.dataHub.groupMembershipManager.addListener(this);
        }
        // With a null hub there is no cached join state, so isFollowing is used.
        Boolean isFollowed = dataHub != null
                ? dataHub.groupMembershipManager.findJoinState(this.userId) : null;
        if (isFollowed == null) {
            setFollowing(isFollowing);
        } else {
            setFollowing(isFollowed);
        }
    }

    public final void unbind() {
        if (dataHub != null) {
            dataHub.groupMembershipManager.removeListener(this);
        }
        dataHub = null;
        userId = null;

        reset();
    }

    @Override
    public final void onComplete(GroupMembershipRequest req) {
        if (req != null) {
            // Only requests whose group id equals the bound id change the state; a null id on
            // either side is ignored.
            if (req.getGroupId() != null
                    && userId != null
                    && userId.equals(req.getGroupId())) {
                setFollowing(req.isJoin());
            }
        }
    }

    @Override
    public final void onProgress(GroupMembershipRequest req, int count) {
    }
}
