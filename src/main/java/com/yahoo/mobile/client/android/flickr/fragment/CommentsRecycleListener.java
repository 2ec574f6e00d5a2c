package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

/**
 * Cancels the out of view comment thumbnail request to leave bandwidth to the items that are about
 * to be shown.
 */
final class CommentsRecycleListener implements AbsListView.RecyclerListener {
    /**
     * Constructs the recycle listener.
     *
     * @param fragment The fragment this recycle listener is added to.
     */
    CommentsRecycleListener(final BaseCommentsFragment fragment) {
    }

    @Override
    public final void onMovedToScrapHeap(final View view) {
        // The tag on an author icon holds the id of its pending photo request, and -1 means none.
        CommentViewHolder comment = (CommentViewHolder) view.getTag();
        // Stop loading the icon if the comment is recycled.
        if (comment != null && comment.authorIcon != null && comment.authorIcon.getTag() != null) {
            int commentIconId = (Integer) comment.authorIcon.getTag();

            // Cancel request if we are in the middle of downloading it
            if (commentIconId != -1) {
                // Stops the pending thumbnail download so bandwidth goes to the rows that are
                // coming into view.
                FlickrFactory.getFlickr().cancelGetPhoto(commentIconId);
            }
            // Reset so that a reused row does not cancel a request again or show the old image.
            comment.authorIcon.setTag(Integer.valueOf(-1));
            comment.authorIcon.setImageBitmap(null);
        }
    }
}
