/*
 * Acts on the option picked from one comment's options overlay in a BaseCommentsFragment. The edit
 * label forwards the comment to the fragment's showCommentOptions. The delete label opens a yes/no
 * dialog whose confirm callback, CommentDeleteConfirmListener, reads this listener's fragment and
 * comment fields.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

final class CommentOptionsListener implements OptionCallback {
    /**
     * Constructs a comment options listener.
     *
     * @param fragment The fragment this listener is added to.
     * @param comment The comment this listener is associated with.
     */
    public CommentOptionsListener(
            final BaseCommentsFragment fragment,
            final FlickrComment comment) {
        this.fragment = fragment;
        this.comment = comment;
    }

    @Override
    public final void onOptionSelected(final int labelResourceId) {
        switch (labelResourceId) {
            case R.string.comment_edit_option_label:
                fragment.showCommentOptions(comment);
                break;
            case R.string.comment_delete_option_label:
                String prompt = fragment.getString(R.string.comment_delete_confirmation_message);
                // The dialog is stored in the fragment's alertDialog field before it is shown,
                // replacing any dialog already held there.
                fragment.alertDialog = FavesDialogs.showTextDialog(fragment.getActivity(), null,
                        prompt, null, R.string.dialog_confirmation_yes,
                        R.string.dialog_confirmation_no, new CommentDeleteConfirmListener(this));
                fragment.alertDialog.show();
                break;
            default:
                break;
        }

        // The overlay exit animation plays after every choice, including unknown labels, as long
        // as the fragment still has an overlay.
        if (fragment.optionsOverlay != null) {
            fragment.optionsOverlay.playExitAnimation();
        }
    }

    final BaseCommentsFragment fragment;
    final FlickrComment comment;
}
