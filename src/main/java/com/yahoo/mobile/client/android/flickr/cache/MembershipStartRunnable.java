/*
 * Runnable the GroupMembershipManager constructor posts once, so the first processNext, which
 * starts the queue load, runs on the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class MembershipStartRunnable implements Runnable {
    private GroupMembershipManager manager;

    MembershipStartRunnable(GroupMembershipManager membershipManager) {
        super();
        this.manager = membershipManager;
    }

    @Override
    public final void run() {
        GroupMembershipManager.processNext(manager);
    }
}
