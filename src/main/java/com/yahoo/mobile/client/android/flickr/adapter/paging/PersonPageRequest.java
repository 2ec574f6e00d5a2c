/*
 * Network request that pages people into PersonListAdapter; its success and failure callbacks only
 * post main-thread tasks that change the adapter.
 */
package com.yahoo.mobile.client.android.flickr.adapter.paging;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.analytics.FlickrRequestTelemetry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

final class PersonPageRequest extends FlickrRequestTelemetry {

    final PersonListAdapter adapter;

    PersonPageRequest(PersonListAdapter adapter, Flickr flickr, String endpoint, NetworkInfo networkInfo, int priority) {
        super(flickr, endpoint, networkInfo, 0);
        this.adapter = adapter;
    }

    @Override
    protected final int onSuccess() {
        FlickrPerson[] people = getPersonList();
        List<FlickrPerson> newPeople = (people == null) ? null : Arrays.asList(people);
        // A negative remaining count is clamped to 0, which also marks the page as complete.
        int total = getImportRemainingCount();
        if (total < 0) {
            total = 0;
        }
        boolean complete = total <= 0;

        // A null or empty array goes to EmptyPageTask and anything else to ApplyPageTask, which
        // stamps the cache with the current time. This request is passed along as the callback
        // that RequeueTask later uses.
        if (newPeople == null || newPeople.isEmpty()) {
            this.adapter.mainHandler.post(new EmptyPageTask(this, total, complete, this));
        } else {
            this.adapter.mainHandler.post(new ApplyPageTask(this, newPeople, new Date(), total, complete, this));
        }
        return super.onSuccess();
    }

    @Override
    protected final int onFailure(int retriesLeft) {
        new StringBuilder("Failure executing loadPage. Message: ").append(getMessage()).append(", code: ").append(getCode());
        this.adapter.mainHandler.post(new FailureTask(this));
        return super.onFailure(retriesLeft);
    }

}
