/*
 * After a failed page request, sets the total to the items already listed, clears hasMore and
 * posts a change.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

final class FailureTask implements Runnable {
    private PersonPageRequest owner;

    FailureTask(PersonPageRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.adapter.total = owner.adapter.nsids.size();
        owner.adapter.hasMore = false;
        owner.adapter.postChange(false);
    }
}
