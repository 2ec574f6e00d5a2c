package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;

import com.yahoo.mobile.client.android.flickr.ui.cover.BitmapCallback;

final class GroupBitmapCallback implements BitmapCallback {

	private GroupMainFragment fragment;

	GroupBitmapCallback(final GroupMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onBitmapLoaded(final Bitmap bitmap) {
		// The cover request tag is reset even when no bitmap arrived.
		fragment.coverRequestTag = -1;
		if (bitmap == null || fragment.getActivity() == null) {
			return;
		}
		fragment.coverView.setImageBitmap(bitmap);
		// darken the cover image
		fragment.coverView.setColorFilter(new LightingColorFilter(0xAAAAAA, 0));
	}

}
