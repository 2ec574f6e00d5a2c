/*
 * Fetches one page of comments: execute passes the request's type, page and pageSize to the Flickr
 * client, and parse reads the comment array back from the listener. GroupCommentLoader builds each
 * request with pageSize set to 24.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

final class GroupCommentsRequest extends KeyedFetch<FlickrComment[]> {
    public GroupCommentsRequest(GroupCommentLoader groupCommentLoader, Request request) {
        super(request);
    }

	@Override
	public final long execute(Flickr flickr, FlickrResponseListener listener) {
		// The page and pageSize values come straight from the Request.
		return flickr.getGroupComments(request.type, request.page, request.pageSize, listener);
	}

	@Override
	public final FlickrComment[] parse(FlickrResponseListener flickrResponseListener) {
		return flickrResponseListener.getGroupCommentList();
	}

	@Override
	public final String getName() {
		return "FlickrGroupComments";
	}
}
