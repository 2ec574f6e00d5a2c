/*
 * Request that also carries an activity intent taken from its builder. toBuilder rebuilds an
 * equivalent ActivityRequestBuilder, so a copy can be changed, for example to another page, and
 * built again.
 */
package com.yahoo.mobile.client.android.flickr.cache.request;

import com.yahoo.mobile.client.android.share.flickr.Flickr;

public final class ActivityRequest extends Request {

    public final Flickr.ActivityIntent activityIntent;

    ActivityRequest(ActivityRequestBuilder builder) {
        super(builder);
        this.activityIntent = builder.activityIntent;
    }

    @Override
    public final RequestBuilder toBuilder() {
        // The extras map is passed by reference, so the rebuilt request shares it with this one.
        ActivityRequestBuilder requestBuilder = new ActivityRequestBuilder(type, activityIntent);
        requestBuilder.setPage(page).setPageSize(pageSize).setTitle(title).setSubtitle(subtitle).setExtras(extras);
        return requestBuilder;
    }

}
