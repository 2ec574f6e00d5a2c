package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Input connection for MentionEditText
 * Lets the edit text handle a single backward delete (for example to remove a whole mention)
 * before the delete is passed on.
 * 
 */
final class MentionInputConnection extends InputConnectionWrapper {

	private MentionEditText editText;

	public MentionInputConnection(MentionEditText editText, InputConnection target, boolean mutable) {
		super(target, true);
		this.editText = editText;
	}

	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		boolean handled = false;
		// Consumes a hardware-style delete only when the edit text removed a mention; otherwise
		// the event reaches the wrapped connection unchanged.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
				&& editText.deleteMentionAtSelection()) {
			handled = true;
		} else {
			handled = super.sendKeyEvent(event);
		}
		return handled;
	}

	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		boolean handled = false;
		// Soft keyboards often send backspace as deleteSurroundingText(1, 0) instead of a key
		// event, so this path needs the same mention check.
		if ((beforeLength == 1) && (afterLength == 0)
				&& editText.deleteMentionAtSelection()) {
			handled = true;
		} else {
			handled = super.deleteSurroundingText(beforeLength, afterLength);
		}
		return handled;
	}
}
