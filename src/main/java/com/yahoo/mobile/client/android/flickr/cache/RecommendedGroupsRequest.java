/*
 * Acts as the BaseSearchTask for RecommendedGroupsLoader: execute starts the call with a response
 * listener, and parse then reads the group list from that same listener.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches one page of recommended groups. Unlike the other page requests, the request type is not
 * sent, only page and pageSize.
 */
final class RecommendedGroupsRequest extends BaseSearchTask<FlickrGroup[]> {

    /**
     * The loader argument is not kept; only the request parameters reach BaseSearchTask.
     */
    public RecommendedGroupsRequest(final RecommendedGroupsLoader request,
                                     final Request requestParams) {

        super(requestParams);
    }

    @Override
    public final long execute(final Flickr flickr, final FlickrResponseListener responseListener) {

        // When built by RecommendedGroupsLoader, pageSize here is always 24 because the loader
        // rewrites it first.
        return flickr.getRecommendedGroups(request.page, request.pageSize, responseListener);
    }

    @Override
    public final FlickrGroup[] parse(final FlickrResponseListener responseListener) {

        return responseListener.getGroupList();
    }

    @Override
    public final String getName() {

        return "FlickrRecommendedGroups";
    }
}
