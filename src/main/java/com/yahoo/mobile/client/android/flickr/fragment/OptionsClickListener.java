/*
 * On click, shows the group fragment's options overlay, whatever view was clicked.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class OptionsClickListener implements View.OnClickListener {

	private GroupMainFragment fragment;

	OptionsClickListener(GroupMainFragment fragment) {
	  this.fragment = fragment;
	}

	@Override
  public final void onClick(View arg0) {
    fragment.showOptionsOverlay();
  }
}
