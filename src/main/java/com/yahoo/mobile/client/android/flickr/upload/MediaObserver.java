package com.yahoo.mobile.client.android.flickr.upload;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Allows the {@link MediaUploadScanner} to manage observing changes for both
 * internal and external content resolver URIs.
 * 
 * Changes are made only when the observer is in the scanning state (in other
 * words not paused).
 * 
 ***/
final class MediaObserver extends ContentObserver {
    final MediaUploadScanner scanner;
    final MediaUploadScanner owner;
    final Uri uri;
    final boolean external;

    public MediaObserver(
            MediaUploadScanner scanner,
            Handler handler,
            MediaUploadScanner owner,
            Uri uri,
            boolean external) {
        super(handler);
        this.scanner = scanner;
        this.owner = owner;
        this.uri = uri;
        this.external = external;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Older platform callbacks carry no URI, so the whole observed URI is rescanned.
        scanner.handler.post(new ObserverNotifyTask(this));
    }

    @Override
    public final void onChange(boolean selfChange, Uri content) {
        // Single-item changes are sent to ScanUriTask when the URI has an ID.
        scanner.handler.post(new UriChangeTask(this, content));
    }
}
