/*
 * Turns a media store change notification into work on the scanner's handler while the scanner is
 * running: a single-item ScanUriTask or a full rescan of the observer's URI.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.ContentUris;
import android.net.Uri;

final class UriChangeTask implements Runnable {
    private MediaObserver observer;
    private Uri uri;

    UriChangeTask(MediaObserver observer, Uri uri) {
        this.observer = observer;
        this.uri = uri;
    }

    @Override
    public final void run() {
        if (observer.scanner.scanning) {
            new StringBuilder("MediaObserver onChange: ").append(uri);
            try {
                /*
                 * If the changed URI carries an ID, scan just that item;
                 * otherwise rescan the whole observed URI.
                 */
                ContentUris.parseId(uri);
                // The generation is read at posting time, so a stop, start or mount before
                // ScanUriTask runs makes it return at once.
                observer.owner.handler.post(
                        new ScanUriTask(observer.owner, observer.scanner.generation, uri, observer.uri));
            } catch (Exception e) {
                observer.owner.scheduleScan(observer.scanner.generation, observer.uri);
            }
        }
    }
}
