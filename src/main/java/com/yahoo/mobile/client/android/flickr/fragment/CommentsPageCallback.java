package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.ArrayList;
import java.util.Arrays;

final class CommentsPageCallback implements BatchListener<FlickrComment> {
    /**
     * Constructs a fetch listener.
     *
     * @param fragment The fragment this fetch listener is added to.
     */
    CommentsPageCallback(final BaseCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageLoaded(final int totalSize, final FlickrCursor cursor,
            final FlickrComment[] result, final int status) {
        // The loading spinner is hidden even when the request failed.
        fragment.setLoadingVisible(false);
        if (status == 0 && fragment.getActivity() != null) {
            // insert position right after the kept leading items
            int startingPos = (fragment.commentsLoaded ? 1 : 0)
                    + (fragment.endReached ? 1 : 0);

            // if we are already fetched the last page, continue to use the
            // decreasing page number
            int lastPage = totalSize;
            // Paging runs backwards from the last page, so pageNo drops by one after each fetch.
            if (lastPage == fragment.pageNo) {
                fragment.pageNo--;
            } else if (fragment.pageNo == 0) {
                // if it's the first time we fetched, reset the last page number
                fragment.pageNo = lastPage - 1;

                // keep the leading items
                FlickrComment firstComment = null;
                FlickrComment lastComment = null;
                // The list is cleared only when the first page brought results, so an empty reply
                // keeps what is shown.
                if (result != null && result.length > 0) {
                    if (fragment.commentsLoaded) {
                        firstComment = fragment.comments.get(0);
                    }

                    if (fragment.endReached) {
                        // The second pinned item sits at index 1 when a first one exists,
                        // otherwise at 0.
                        lastComment = fragment.comments
                                .get(fragment.commentsLoaded ? 1 : 0);
                    }

                    // remove all items and insert the kept leading items again
                    fragment.comments.clear();
                    if (firstComment != null) {
                        fragment.comments.add(firstComment);
                    }
                    if (lastComment != null) {
                        fragment.comments.add(lastComment);
                    }
                }
            }

            if (result != null && result.length > 0) {

                // append the comments from the current section
                fragment.comments.addAll(startingPos,
                        new ArrayList<FlickrComment>(Arrays.asList(result)));
                // Gives the fragment the number of comments added.
                BaseCommentsFragment.onCommentsAdded(fragment, result.length);
            }

            // Refreshing stops only on success; on failure it keeps its state.
            BaseCommentsFragment.clearLoadingPage(fragment, false);
        }
    }

    private BaseCommentsFragment fragment;
}
