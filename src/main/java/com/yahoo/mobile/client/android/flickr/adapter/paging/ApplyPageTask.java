/*
 * Runs on the main handler after a page request returns a non-empty list of people, and merges
 * that page into the adapter's shared fields. Each person is stored in the person cache, and nsids
 * not seen before are added to the adapter's list. The task then updates the total, hasMore, the
 * page counter and the state, notifies observers, and either ends the load or posts a RequeueTask.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;
import java.util.List;

final class ApplyPageTask implements Runnable {
    private List<FlickrPerson> persons;
    private Date date;
    private int total;
    private boolean complete;
    private PersonPageRequest scope;
    private FlickrRequestTelemetry callback;

    ApplyPageTask(PersonPageRequest scope, List<FlickrPerson> persons, Date date, int total, boolean complete, FlickrRequestTelemetry callback) {
        this.scope = scope;
        this.persons = persons;
        this.date = date;
        this.total = total;
        this.complete = complete;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Set only when at least one new nsid is added, so a page of duplicates sends no ADDED
        // notification and leaves pageIndex unchanged.
        boolean changed = false;
        for (FlickrPerson person : persons) {
            if (person == null) {
                continue;
            }
            // Every non-null person is cached, even one whose nsid is null or already listed, and
            // the whole page shares one date.
            scope.adapter.personCache.store(person, date);
            String nsid = person.getNsid();
            if (nsid == null || this.scope.adapter.seenNsids.contains(nsid)) {
                continue;
            }
            scope.adapter.nsids.add(nsid);
            scope.adapter.seenNsids.add(nsid);
            changed = true;
        }
        // The remaining count is added to the merged size; for example, 20 listed and 30 remaining
        // gives a total of 50.
        scope.adapter.total = this.total + scope.adapter.nsids.size();
        scope.adapter.hasMore = (total > 0);
        if (changed) {
            scope.adapter.pageIndex++;
            scope.adapter.notifyObservers((scope.adapter.state == PreviewAnimationCallback.LOADING), 0, scope.adapter.size(), ChangeKind.ADDED);
        }
        // A complete page, or a refresh flagged while no observers were left, ends the load and
        // increments loadCount; otherwise the next step runs 500 ms later.
        if (complete) {
            scope.adapter.state = PreviewAnimationCallback.COMPLETE;
            scope.adapter.loadCount++;
            scope.adapter.postChange(false);
        } else if (scope.adapter.refreshPending) {
            scope.adapter.state = PreviewAnimationCallback.STOPPED;
            scope.adapter.loadCount++;
            scope.adapter.postChange(false);
        } else {
            scope.adapter.state = PreviewAnimationCallback.LOADING_MORE;
            scope.adapter.mainHandler.postDelayed(new RequeueTask(this.scope, this.callback), 500L);
        }
    }
}
