/*
 * On click, calls the group fragment's openMembers, whatever view was clicked.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class OpenMembersClickListener implements View.OnClickListener {

	private GroupMainFragment fragment;

	OpenMembersClickListener(GroupMainFragment fragment) {
	  this.fragment = fragment;
	}

	@Override
  public final void onClick(View arg0) {
    fragment.openMembers();
  }
}
