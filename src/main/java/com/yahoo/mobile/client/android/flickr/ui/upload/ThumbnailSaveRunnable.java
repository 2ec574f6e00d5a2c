/*
 * Removes the cached filter file of the photo's old path, then saves the preview bitmap for the
 * current operation if it is present and not recycled. It always posts hideProgress to the
 * editor's UI handler, even when nothing was saved.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import java.io.File;

/**
 * After the photo was edited in the Feather editor: the cached filter images of the photo's old
 * file are dropped and the edited preview is cached (with its thumbnail) under the new file, then
 * the progress dialog closes.
 */
final class ThumbnailSaveRunnable implements Runnable {
    private final ImageEditor editor;
    private final String oldPath;

    ThumbnailSaveRunnable(ImageEditor editor, String oldPath) {
        this.editor = editor;
        this.oldPath = oldPath;
    }

    @Override
    public void run() {
        MultipleUploadDataStructure.UploadOperation operation = editor.currentOperation;
        if (oldPath != null && operation != null) {
            // The cache name is the filter directory, a dot, then the old path's hashCode and the
            // filter type's hashCode written one after the other. For example, hashes 12 and 3
            // give ".123" after the directory.
            File old = new File(ImageEditor.getFilterDirectory() + "." + oldPath.hashCode()
                    + operation.filterType.hashCode());
            if (old.exists()) {
                old.delete();
            }
        }
        if (operation != null && editor.previewBitmap != null && !editor.previewBitmap.isRecycled()) {
            editor.saveFilterResult(editor.previewBitmap, operation);
        }
        editor.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                editor.hideProgress();
            }
        });
    }
}
