/*
 * Finishes the editor's first set-up: unless the activity is finishing or has no current
 * operation, the current page is looked up, and then the current filter is selected with true.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

/**
 * Runs once the first preview page exists: the page is looked up and the operation's filter is
 * selected and applied, which draws the filtered preview.
 */
final class PostSetupRunnable implements Runnable {
    private final ImageEditor editor;

    PostSetupRunnable(ImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        if (editor.isFinishing() || editor.currentOperation == null) {
            return;
        }
        editor.findCurrentPage();
        editor.selectCurrentFilter(true);
    }
}
