/*
 * On click, focuses the upload fragment's description field and then shows the keyboard, so typing
 * goes to that field; a null field makes the click do nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class BelowTextClickListener implements View.OnClickListener {

    private MediaUploadFragment fragment;

    BelowTextClickListener(MediaUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Focus on EditText and open keyboard
        if (fragment.descriptionEditText != null) {
            fragment.descriptionEditText.requestFocus();
            fragment.showKeyboard();
        }
    }
}
