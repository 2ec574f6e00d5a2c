/*
 * Runnable that shows a string resource as a long toast over the filter editor; post it to the
 * main thread, since toasts are shown there.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.widget.Toast;

/**
 * Shows an error message of the filter editor.
 */
final class ErrorToastRunnable implements Runnable {
    private final ImageEditor editor;
    private final int messageId;

    ErrorToastRunnable(ImageEditor editor, int messageId) {
        this.editor = editor;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        Toast.makeText(editor, messageId, Toast.LENGTH_LONG).show();
    }
}
