/*
 * Dismisses the edit-title dialog on cancel, without passing any entered text to a target
 * fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class EditTitleCancelListener implements CancelListener {

	private EditTitleFragment fragment;

	EditTitleCancelListener(final EditTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel() {
		fragment.dismiss();
	}

}
