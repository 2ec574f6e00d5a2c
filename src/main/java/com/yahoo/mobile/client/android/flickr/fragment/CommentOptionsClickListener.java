/*
 * Handles a tap on a comment row's menu icon. It builds the shared options overlay on the fragment
 * the first time, points the overlay's listener at this row's comment, and shows the overlay in
 * the comments popup container. The overlay lives in the fragment's optionsOverlay field, so all
 * rows share one instance.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;

/**
 * Shows the edit/delete overlay for one comment, anchored to that row's menu icon.
 */
final class CommentOptionsClickListener implements View.OnClickListener
{

	private CommentsAdapter adapter;
    /**
     * Package-visible because this listener is handed to OptionsAnchorProvider, which works from
     * it.
     */
    final CommentViewHolder tag;
    private FlickrComment comment;

    CommentOptionsClickListener(CommentsAdapter adapter, CommentViewHolder tag, FlickrComment comment) {
        this.adapter = adapter;
        this.tag = tag;
        this.comment = comment;
    }

	@Override
	public final void onClick(View v)
	{
        FragmentManager fm = adapter.fragment.getFragmentManager();
        // The overlay is created once and reused by all rows; only its listener changes per click.
        if (adapter.fragment.optionsOverlay == null) {
            adapter.fragment.optionsOverlay = OptionsOverlayFragment.newInstance(null,
                    R.string.comment_edit_option_label, R.string.comment_delete_option_label);
            // The overlay's anchor and look are set only here, when it is first created; later
            // clicks do not change them.
            adapter.fragment.optionsOverlay.setAnchorProvider(new OptionsAnchorProvider(this));
            adapter.fragment.optionsOverlay.setFadeAnimation(true);
            adapter.fragment.optionsOverlay.setOverlapAnchorView(true);
            adapter.fragment.optionsOverlay.setOverlapAnchorDrawable(R.drawable.icn_overflow_light);
        }

        // The listener is replaced on every click so edit or delete acts on the comment of the row
        // tapped last.
        adapter.fragment.optionsOverlay.setListener(new CommentOptionsListener(adapter.fragment, comment));
        // The overlay is shown under the tag "options_popup" inside the comments popup container.
        UiUtils.showOverlay(fm, "options_popup",
                R.id.fragment_comments_popup_container, adapter.fragment.optionsOverlay);
	}
}
