/*
 * Backs a list with the EditTagsFragment's tags array, read from the fragment on each call, so a
 * null array shows as an empty list. Each row shows the tag's raw text. A tag is editable when the
 * fragment's isOwner is set or its author equals currentUserId. Editable tags get dark text and a
 * visible remove button wired to a TagRemoveClickListener; other tags get light text and no
 * button.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

final class TagListAdapter extends BaseAdapter {

	final EditTagsFragment editFragment;

	TagListAdapter(final EditTagsFragment fragment) {
		super();
		this.editFragment = fragment;
	}

	@Override
	public final Object getItem(final int position) {
		return getTagAt(position);
	}

	@Override
	public final int getCount() {
		return editFragment.tags != null ? editFragment.tags.length : 0;
	}

	private FlickrTag getTagAt(final int position) {
		final FlickrTag item;
		// Positions past the array end yield null instead of throwing, and getView then leaves the
		// row's text as it was.
		if (editFragment.tags != null && position < editFragment.tags.length) {
			item = editFragment.tags[position];
		} else {
			item = null;
		}
		return item;
	}

	@Override
	public final long getItemId(final int position) {
		final long id;
		if (editFragment.tags != null && position < editFragment.tags.length) {
			// The item id is the hash code of the tag id string; an out-of-range position gets 0.
			id = editFragment.tags[position].getId().hashCode();
		} else {
			id = 0;
		}
		return id;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		final View view;
		// Only a freshly inflated row gets a TagViewHolder; a reused convertView keeps the one it
		// already has.
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_list_item, parent, false);
			final TextView text = (TextView) view.findViewById(R.id.tag_list_item_text);
			final ImageView removeBtn = (ImageView) view.findViewById(R.id.tag_list_item_remove);
			view.setTag(new TagViewHolder(editFragment, text, removeBtn));
		} else {
			view = convertView;
		}
		final TagViewHolder viewHolder = (TagViewHolder) view.getTag();
		final ImageView removeBtn = viewHolder.removeButton;
		// Hidden first so that a recycled row which showed a button for another tag does not keep
		// it.
		removeBtn.setVisibility(View.GONE);
		final FlickrTag tag = getTagAt(position);
		if (tag != null) {
			viewHolder.text.setText(tag.getRaw());
			// currentUserId is compared with equals, so it must be non-null whenever isOwner is
			// false.
			if (editFragment.isOwner || editFragment.currentUserId.equals(tag.getAuthor())) {
				viewHolder.text.setTextColor(editFragment.getResources().getColor(R.color.text_color_dark));
				removeBtn.setVisibility(View.VISIBLE);
				// A new listener is set on each bind so that the button always refers to this
				// row's tag.
				removeBtn.setOnClickListener(new TagRemoveClickListener(this, tag));
			} else {
				viewHolder.text.setTextColor(editFragment.getResources().getColor(R.color.text_color_light));
			}
		}
		return view;
	}

}
