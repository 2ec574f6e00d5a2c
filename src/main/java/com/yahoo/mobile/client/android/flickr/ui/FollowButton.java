/*
 * Shows a follow toggle for one user and keeps it in step with the session's contact manager.
 * bindUser stores the session and user id and registers this view as a contact listener. It hides
 * the button for the signed-in account or an ignored user, then sets the following state from any
 * pending follow operation, falling back to the passed flag. onContactUpdate then changes the
 * state when an operation for the bound user arrives. Detaching removes the listener, reattaching
 * rebinds with the stored values, and unbind clears both fields and resets the base button.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.ContactListener;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

public class FollowButton extends BaseFollowButton implements ContactListener {

    /**
     * Null until bindUser is called and again after unbind; while it is null no listener is
     * registered and visibility is left untouched.
     */
    private FlickrDataHub session;
    private String userId;

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.follow);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (session != null) {
            session.contactManager.removeListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Detaching only removes the listener, so rebinding here registers it again and recomputes
        // visibility and state from the stored session and user, using the inherited following
        // flag.
        if (session != null && userId != null) {
            bindUser(session, userId, following);
        }
    }

    @Override
    public final void onContactUpdateAt(ContactOperation operation, int position) {

    }

    public final void bindUser(FlickrDataHub session, String userId,
                               boolean following) {
        this.session = session;
        this.userId = userId;

        if (this.session != null) {
            // Removing before adding keeps a single registration when bindUser runs more than
            // once, as it does on each reattach.
            this.session.contactManager.removeListener(this);
            this.session.contactManager.addListener(this);

            boolean me = false;
            FlickrSession account = AuthManager.getInstance(getContext()).getSession();
            if (null != account && null != account.getUserId() &&
                    account.getUserId().equals(this.userId)) {
                me = true;
            }

            boolean ignored = false;
            FlickrPerson cachedUser = this.session.personInfoCache.getCachedPerson(userId);
            if (null != cachedUser && cachedUser.getIsIgnored() == 1) {
                ignored = true;
            }

            // A hidden button returns early, so its following state is not updated.
            if (me || ignored) {
                setVisibility(View.GONE);
                return;
            } else {
                setVisibility(View.VISIBLE);
            }
        }

        // A pending operation wins over the passed flag: an unfollow still in flight shows
        // not-following even when following is true.
        ContactOperation op = session != null ? session.contactManager.getFollowOperation(userId) : null;

        if (op == null) {
            setFollowing(following);
            return;
        }

        if (op.isUnfollow()) {
            setFollowing(false);
        } else {
            setFollowing(true);
        }
    }

    public final void unbind() {
        if (session != null) {
            session.contactManager.removeListener(this);
        }
        this.session = null;
        this.userId = null;
        reset();
    }

    @Override
    public final void onContactUpdate(ContactOperation operation) {
        if (operation != null && operation.getUserId() != null && userId != null &&
                userId.equals(operation.getUserId())) {
            // Other kinds of operation for the same user leave the state as it is.
            if (operation.isFollow() || operation.isUnfollow()) {
                setFollowing(operation.isFollow());
            }
        }
    }
}
