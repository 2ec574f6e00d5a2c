/*
 * Runnable that deletes one clip file when run, catching any exception from the delete so none
 * reaches the caller.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import java.io.File;

/**
 * Deletes a single clip file.
 */
final class FileDeleter implements Runnable {

    private File filesToDelete;

    FileDeleter(RecordingSessionCoordinator coordinator, File clipToDelete) {
        this.filesToDelete = clipToDelete;
    }

    @Override
    public final void run() {
        try {
            // File.delete returns false rather than throwing when the file cannot be removed, for
            // example when it is already gone.
            if (!this.filesToDelete.delete()) {
                String tag = RecordingSessionCoordinator.TAG;
            }
        } catch (Exception e) {
        }
    }
}
