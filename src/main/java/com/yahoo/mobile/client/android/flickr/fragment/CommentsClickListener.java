package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class CommentsClickListener implements View.OnClickListener {
    /**
     * Constructs a click listener.
     *
     * @param fragment The fragment this click listener is added to.
     */
    CommentsClickListener(final BaseCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Each click posts the typed comment.
        BaseCommentsFragment.postComment(fragment); 
    }

    private BaseCommentsFragment fragment;
}
