/*
 * Wraps the editor's real InputConnection. Both delete paths first ask the MentionEditText to
 * remove a mention at the selection, and they consume the event when it did.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The input connection of a {@link MentionEditText}: a backspace from the soft keyboard next to a
 * mention removes the whole mention before the delete is passed on.
 */
final class MentionInputConnection extends InputConnectionWrapper {
    private final MentionEditText editText;

    MentionInputConnection(MentionEditText editText, InputConnection target, boolean mutable) {
        super(target, mutable);
        this.editText = editText;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only the key-down of a delete is checked, so the matching key-up passes through
        // untouched.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && editText.removeMentionSpanAtSelection()) {
            // Returning true means the target connection never sees this delete, so only the
            // mention is removed.
            return true;
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // soft keyboards send a backspace as deleteSurroundingText(1, 0)
        if (beforeLength == 1 && afterLength == 0 && editText.removeMentionSpanAtSelection()) {
            return true;
        }
        // Other lengths, such as (2, 0) or a forward delete (0, 1), skip the mention check.
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
