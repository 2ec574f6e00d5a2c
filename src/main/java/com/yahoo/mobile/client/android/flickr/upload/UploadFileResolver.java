/*
 * Interface of three callbacks, each given its input and the listener that receives the answer.
 * The inputs are a file uri and length, a decoded image with its options and path, and a batch of
 * TimedUri values.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.net.Uri;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.util.List;

/**
 * Callbacks for the stages of preparing uploads: a single file ready, an image processed, and a
 * batch of timed uris.
 */
public abstract interface UploadFileResolver {
    public abstract void onFileReady(Uri uri, long length, FileReadyCallback callback);

    public abstract void onImageProcessed(BitmapFactory.Options options, Uri uri, long length, String path, BitmapListener listener);

    public abstract void onBatchReady(List<TimedUri> uris, PendingUploadsListener listener);
}
