package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.Date;

/**
 * Receives a call upon completion of a membership operation.
 */
final class JoinResultCallback implements ResultCallback {
    /**
     * Keeps the owner and entry because the follow-up callbacks reach them through this object.
     */
    final GroupMembershipManager owner;
    final PendingMembershipEntry photo;
    
    /**
     * Sole constructor.
     *
     * @param parent
     * @param photo
     */
    JoinResultCallback(GroupMembershipManager parent, PendingMembershipEntry photo) {
        this.owner = parent;
        this.photo = photo;
    }
    
    /**
     * Invoked upon completion of the membership operation.
     *
     * @param result the result object
     * @param cursor the result cursor
     * @param date the result date
     * @param code the status code
     */
    @Override
    public final void onResult(Object result, FlickrCursor cursor, Date date, int code) {
        boolean isPublic = GroupMembershipManager.isDuplicate(this.owner, this.photo);
        // On success for a non-public request the user data is refreshed first and the result is
        // reported later from that chain.
        if (!isPublic && code == 0) {
            // refresh the user's data before reporting the result
            this.owner.personInfoCache.getOrLoad(this.owner.userId, true, new JoinConfirmCallback(this));
            
            return;
        }
        
        // Failures and public requests report immediately with the original status code.
        GroupMembershipManager.finishEntry(this.owner, code, this.photo, isPublic);
    }
}
