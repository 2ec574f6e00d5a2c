/*
 * Keyboard listener for the mention editors: a back press resets the activity's contact filter,
 * and other key events are ignored.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.KeyEvent;

import com.yahoo.mobile.client.android.flickr.ui.widget.KeyboardDismissListener;

/**
 * Back while typing closes the keyboard, and with it the mention list.
 */
final class KeyboardDismissHandler implements KeyboardDismissListener {
    private final EditInfoActivity activity;

    KeyboardDismissHandler(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackPressed() {
        activity.resetContactFilter();
    }

    @Override
    public void onKeyEvent(KeyEvent event) {
    }
}
