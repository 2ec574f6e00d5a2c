/*
 * Runs on the owner's handler after stored membership entries are read: it prepends them to the
 * queue, marks loading finished, schedules a refresh and gives each listener a queue snapshot.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class GroupLoadRunnable implements Runnable {
    final GroupLoadListener parent;
    private List<PendingMembershipEntry> results;
    
    /**
     * Sole constructor.
     *
     * @param parent
     * @param results
     */
    GroupLoadRunnable(GroupLoadListener parent, List<PendingMembershipEntry> results) {
        this.parent = parent;
        this.results = results;
    }
    @Override
    public final void run() {
        
        if (this.results != null) {
            // Stored entries go first: stored [a,b] with queued [c] gives [a,b,c].
            this.parent.owner.queue.addAll(0, this.results);
        }
        this.parent.owner.state = GroupState.STATE_FINISHED;
        this.parent.owner.handler.post(new RefreshRunnable(this));
        
        // One shared copy, so later queue changes don't alter what listeners see.
        List<PendingMembershipEntry> photos = (List<PendingMembershipEntry>) this.parent.owner.queue.clone();
        for (GroupOpListener listener : this.parent.owner.listeners) {
            this.parent.owner.handler.post(new NotifyGroupsRunnable(this, photos, listener));
        }
    }
    
}
