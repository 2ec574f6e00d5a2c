/*
 * Ties one tag to its row's remove button; a tap opens the fragment's delete-tag dialog for that
 * tag's id, using the adapter's fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

final class TagRemoveClickListener implements View.OnClickListener {

	private TagListAdapter adapter;
	private FlickrTag tag;

	TagRemoveClickListener(final TagListAdapter adapter, final FlickrTag tag) {
		this.adapter = adapter;
		this.tag = tag;
	}

	@Override
	public final void onClick(final View view) {
		EditTagsFragment.showDeleteTagDialog(adapter.editFragment, tag.getId());
	}

}
