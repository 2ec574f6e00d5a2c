/*
 * Runnable that finishEntry posts after each completed membership entry, re-entering processNext
 * so the next queued entry is sent.
 */
package com.yahoo.mobile.client.android.flickr.cache;

final class MembershipRefreshRunnable implements Runnable {
    private GroupMembershipManager manager;

    MembershipRefreshRunnable(GroupMembershipManager groupMembershipManager) {
        super();
        this.manager = groupMembershipManager;
    }

    @Override
    public final void run() {
        GroupMembershipManager.processNext(manager);
    }
}
