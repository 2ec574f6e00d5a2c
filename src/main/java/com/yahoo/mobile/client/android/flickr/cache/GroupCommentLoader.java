package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.flickr.cache.request.Request;

/**
 * A collection of group comments.
 */
public final class GroupCommentLoader extends ArrayResultCache<FlickrComment> {
    /** Number of comments per page. */
	private static final int GROUP_COMMENT_PAGE_SIZE = 24;

	/**
     * Creates a group comment loader.
     * @param connectivityManager The Android connectivity manager.
     * @param uiThreadHandler The UI thread handler.
     * @param flickr The Flickr instance for fetching data.
     * @param networkMonitor The Network monitor to control remote requests.
     */
    public GroupCommentLoader(ConnectivityManager connectivityManager, Handler uiThreadHandler,
            Flickr flickr, NetworkMonitor networkMonitor) {
        // Builds on the shared array cache with the value 100 passed unchanged.
        super(connectivityManager, uiThreadHandler, flickr, networkMonitor, 100, 
                FlickrComment.class);
    }

	@Override
	protected final KeyedFetch createFetch(Request baseRequest) {
		// Overrides the caller's perPage so every page holds 24 comments, matching getPageSize.
		Request request = baseRequest.toBuilder()
				.setPageSize(GROUP_COMMENT_PAGE_SIZE).build();
		return new GroupCommentsRequest(this, request);
	}

	@Override
    public final int getPageSize() {
        return GROUP_COMMENT_PAGE_SIZE;
    }
}
