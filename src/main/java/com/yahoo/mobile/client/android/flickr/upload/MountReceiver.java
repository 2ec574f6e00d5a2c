/*
 * Listens for mount broadcasts, registered by MediaUploadScanner.start with a file-scheme filter,
 * and passes the mounted path to a MountTask.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts scans when a file system is mounted.
 * 
 ***/
final class MountReceiver extends BroadcastReceiver {
    final MediaUploadScanner scanner;

    MountReceiver(MediaUploadScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        final String path = intent.getDataString();
        // Posting moves the rescan onto the scanner's handler, where scanner state is changed.
        scanner.handler.post(new MountTask(this, path));
    }
}
