/*
 * Supplies the group icon as an overlay's anchor view, reading the fragment field on each call so
 * later changes to it are followed.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class GroupOverlayAnchor implements OverlayViewProvider {

	private GroupMainFragment fragment;

	GroupOverlayAnchor(final GroupMainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final View getView() {
		return fragment.groupIcon;
	}

}
