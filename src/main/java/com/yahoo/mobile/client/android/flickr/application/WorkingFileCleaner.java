package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.flickr.camera.SaveFailureListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Deletes all unused working files.
 */
final class WorkingFileCleaner implements Runnable {

    /** Owner. */
    private CameraFileManager owner;

    /** An object to notify if the file could not be removed, or null. */
    private SaveFailureListener callback;

    /**
     * @param camera
     *            Owner;
     * @param errorHandler
     *            An object to notify if the file could not be removed, or null.
     */
    WorkingFileCleaner(CameraFileManager camera, SaveFailureListener errorHandler) {
        owner = camera;
        callback = errorHandler;
    }

    @Override
    public final void run() {
        // Starts tracking files created from now on so the scan below cannot delete them.
        synchronized (owner) {
            owner.pendingFiles = new HashSet<File>();
        }

        // find all working files
        Set<File> existing = new HashSet<File>();
        for (int i = 0; i < owner.workDirs.length; i++) {
            if (owner.workDirs[i] != null && owner.workDirs[i].isAbsolute()) {
                File workDir = new File(owner.workDirs[i], ".FlickrCameraWork");
                File[] files = workDir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (!f.getName().equals(".nomedia")) {
                            // Directory entries other than the marker are collected, including
                            // subdirectories, which delete removes only if empty.
                            existing.add(f);
                        }
                    }
                }
            }
        }

        // delete unused files.
        Set<File> pending;
        // Takes the tracked set and stops tracking in one step, so no file is added after the
        // check.
        synchronized (owner) {
            pending = owner.pendingFiles;
            owner.pendingFiles = null;
        }
        for (File file : existing) {
            // Only files listed during the scan are candidates; those handed out during the
            // cleanup are kept.
            if (!pending.contains(file)) {
                file.delete();
            }
        }
    }

}
