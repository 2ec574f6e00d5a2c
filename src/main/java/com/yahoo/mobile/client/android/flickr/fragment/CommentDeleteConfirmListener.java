package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Listens to the comment deletion request.
 */
final class CommentDeleteConfirmListener implements DialogCallback {
    /**
     * Constructs the listener.
     *
     * @param optionsListener The options listener this is added to.
     */
    CommentDeleteConfirmListener(final CommentOptionsListener optionsListener) {
        this.commentOptionsListener = optionsListener;
    }

    @Override
    public final void onConfirm(final String content) {
        // Skipped once the fragment is detached, so that a confirmation arriving late does
        // nothing.
        if (commentOptionsListener.fragment.getActivity() != null) {
            commentOptionsListener.fragment.deleteComment(commentOptionsListener.comment);
            // The comment is removed locally right away, without waiting for the delete to finish.
            commentOptionsListener.fragment.comments.remove(commentOptionsListener.comment);
            // Assumes the adapter exists whenever the fragment is attached.
            commentOptionsListener.fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCancel() {
        // Not doing anything if the comment deletion request is canceled
    }

    private CommentOptionsListener commentOptionsListener;
}
