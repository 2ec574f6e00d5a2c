/*
 * Click handler bound to one FlickrTag that forwards it to the TagsView's tagSelectionListener.
 * That listener is read at click time, so it can be set after binding, and a null listener makes
 * the click do nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

final class TagClickListener implements View.OnClickListener {

        private TagsView tagsView;
		private FlickrTag tag;

		TagClickListener(TagsView tagsView, FlickrTag tag) {
            this.tagsView = tagsView;
			this.tag = tag;
		}

		@Override
		public final void onClick(View v) {
			if (tagsView.tagSelectionListener != null) {
				tagsView.tagSelectionListener.onTagSelected(tag);
			}
		}
	}
