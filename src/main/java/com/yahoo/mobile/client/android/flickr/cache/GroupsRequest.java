package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Fetches one page of the user's groups, using the type, page and pageSize from the request.
 */
final class GroupsRequest extends BaseSearchTask<FlickrGroup[]> {
    public GroupsRequest(UserGroupsCache groupPhotoCache, Request request) {
        super(request);
    }

    @Override
    public final long execute(Flickr flickr, FlickrResponseListener listener) {
        // The pageSize comes from the page size set by UserGroupsCache.
        return flickr.getPeopleGroups(request.type, request.page, request.pageSize, listener);
    }

    @Override
    public final FlickrGroup[] parse(FlickrResponseListener listener) {
        return listener.getGroupList();
    }

    @Override
    public final String getName() {
        return "FlickrUserGroups";
    }
}
