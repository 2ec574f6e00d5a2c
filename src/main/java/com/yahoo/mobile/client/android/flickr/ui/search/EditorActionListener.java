/*
 * Forwards every keyboard editor action to the widget's submitText and marks it handled.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.view.KeyEvent;
import android.widget.TextView;

/** The keyboard's search/done action submits the typed text. */
class EditorActionListener implements TextView.OnEditorActionListener {
    private final SearchBoxWidget widget;

    EditorActionListener(SearchBoxWidget widget) {
        this.widget = widget;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every action id and key event submits, not only search or done, and returning true marks
        // the action consumed.
        widget.submitText();
        return true;
    }
}
