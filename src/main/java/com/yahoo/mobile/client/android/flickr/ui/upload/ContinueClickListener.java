/*
 * Hands a tap on the filter editor's continue button straight to the editor's step to the details
 * screen, and holds no state of its own.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

/**
 * "Continue" in the filter editor: on to the details of the upload.
 */
final class ContinueClickListener implements View.OnClickListener {
    private final ImageEditor editor;

    ContinueClickListener(ImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        editor.goToEditInfo();
    }
}
