/*
 * Holds a tag row's text view and remove button on the row's tag, so rebinding needs no view
 * lookups. The fragment argument is not used.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.ImageView;
import android.widget.TextView;

final class TagViewHolder {

	public TextView text;
	public ImageView removeButton;

	public TagViewHolder(final EditTagsFragment fragment, final TextView text, final ImageView removeButton) {
		this.text = text;
		this.removeButton = removeButton;
	}

}
