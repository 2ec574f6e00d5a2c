/*
 * Set as the editor's OnKeyListener.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hardware keys of a {@link MentionEditText}: a delete next to a mention removes the whole
 * mention.
 */
final class MentionKeyListener implements View.OnKeyListener {
    private final MentionEditText editText;

    MentionKeyListener(MentionEditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The result is returned as it is: true consumes the delete after a mention was
            // removed, and false lets normal deletion run.
            return editText.removeMentionSpanAtSelection();
        }
        // Every other key, and the key-up of a delete, falls through.
        return false;
    }
}
