package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Receives a completion notification after the user's data has
 * been refreshed following a successful membership operation.
 */
final class JoinConfirmCallback implements ResultListener {
    final JoinResultCallback parent;
    
    /**
     * Sole constructor.
     *
     * @param parent
     */
    JoinConfirmCallback(JoinResultCallback parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onResult(Object payload, int code) {
        // A failed refresh is passed to the owner, but the membership is still recorded below.
        if (code != 0) {
            GroupMembershipManager.updateGroupsCount(this.parent.owner, this.parent.photo.membership);
        }
        
        // The group id is captured here so the commit callback can undo or clear it.
        String groupId = this.parent.photo.membership.getGroupId();
        // record the group membership
        this.parent.owner.groupCache.getOrLoad(groupId, true, new JoinCommitCallback(this, groupId));
    }
}
