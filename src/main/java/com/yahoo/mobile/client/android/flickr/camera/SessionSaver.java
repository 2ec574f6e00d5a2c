/*
 * Persists a recorded session: it resolves a file name to a uri, saves video with or without
 * metadata, stores thumbnail bytes and reports failures. Outcomes return through the listener
 * arguments.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.location.Location;
import android.net.Uri;


public interface SessionSaver {

    Uri resolveUri(String fileName);

    void saveVideo(Uri baseUri, String videoData, long duration, SaveFailureListener failureListener);

    /**
     * Carries the full metadata set, namely timestamp, duration, size, angle, position and
     * location, and reports success through the listener.
     */
    void saveVideoWithMetadata(Uri baseUri, String videoData, String thumbnailData,
                               long timestamp, long duration, int width, int height, int angle,
                               int position, Location geo, SaveSuccessListener successListener);

    void saveThumbnail(Uri uri, byte[] dst, CompletionListener completionListener);

    void reportError(SaveFailureListener error);
}
