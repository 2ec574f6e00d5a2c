/*
 * Handles hardware keys for MentionEditText; a DEL key-down is consumed only when the edit text
 * deletes a mention at the selection, and all other keys pass on.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hardware key listener for MentionEditText
 * 
 */
final class MentionKeyListener implements View.OnKeyListener {
	private MentionEditText editText;

	MentionKeyListener(MentionEditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (!editText.isEnabled())
			editText.setText("");
		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (editText.deleteMentionAtSelection()) {
					handled = true;
				}
			}
			break;
		}

		// False lets the view's own key handling run.
		return handled;

	}

}
