/*
 * Renders the current operation's filtered bitmap on this thread, then posts to the editor's UI
 * handler. There it hides the progress and sets the bitmap and edit button on the current page.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * Makes the filtered preview of the current photo off the main thread, then shows it and closes
 * the progress dialog.
 */
final class FilterApplyThread extends Thread {
    private final ImageEditor editor;

    FilterApplyThread(ImageEditor editor) {
        super("filter apply");
        this.editor = editor;
    }

    @Override
    public void run() {
        // Captured before the slow load, so the UI step can tell whether the user moved to another
        // photo in the meantime.
        final MultipleUploadDataStructure.UploadOperation operation = editor.currentOperation;
        final Bitmap bitmap = operation != null ? editor.loadFilteredBitmap(operation) : null;
        editor.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                editor.hideProgress();
                // A stale result, where the current operation changed during rendering, is
                // dropped, but the progress is hidden either way.
                if (bitmap == null || operation != editor.currentOperation) {
                    return;
                }
                editor.previewBitmap = bitmap;
                // The page's own image load may not have registered the preview view yet, so
                // findCurrentPage is asked to set it first.
                if (editor.currentPreviewView == null) {
                    editor.findCurrentPage();
                }
                if (editor.currentPreviewView != null) {
                    editor.currentPreviewView.setImageBitmap(bitmap);
                    editor.positionEditButton((FrameLayout) editor.currentPreviewView.getParent());
                }
            }
        });
    }
}
