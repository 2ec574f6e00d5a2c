/*
 * Checked exception that the save loops throw on a cancel, so callers must handle it apart from
 * IOException.
 */
package com.yahoo.mobile.client.android.flickr.camera.video;

/**
 * Thrown when saving the clips of a recording session is cancelled before it is done.
 */
public class CancelledException extends Exception {
    private static final long serialVersionUID = 1L;

    public CancelledException() {
        super("cancelled");
    }
}
