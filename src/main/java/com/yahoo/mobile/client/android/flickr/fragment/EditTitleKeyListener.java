package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class EditTitleKeyListener implements DialogInterface.OnKeyListener {

	private EditTitleFragment fragment;

	EditTitleKeyListener(final EditTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// The back key is consumed only when a shown filter was hidden; otherwise the dialog handles
		// it.
		return keyCode == KeyEvent.KEYCODE_BACK && fragment.hideFilterIfShown();
	}

}
