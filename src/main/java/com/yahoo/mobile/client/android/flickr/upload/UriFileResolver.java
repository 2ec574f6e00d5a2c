/*
 * Resolves the content URI of a pending upload to a readable local file and checks that its
 * modification time matches the recorded timestamp. The resolver API methods only post work to the
 * handler. Thumbnail requests are wrapped in a ThumbnailCallback and go through the same file
 * resolution as onFileReady, and batches are handed to ConvertListRunnable.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import org.media.util.path.FilePathReader;

import java.io.File;
import java.util.List;

/**
 * Resolves content URIs of pending uploads to readable files, posting the work to a handler.
 */
public final class UriFileResolver implements UploadFileResolver {

    private final Handler handler;
    private Context context;

    public UriFileResolver(Context context, Handler handler) {
        this.handler = handler;
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
    }

    final ResolvedFile resolveFile(TimedUri pending) {
        boolean fileNotFound = false;
        String filePath = null;
        long dateModifiedMillis = 0;
        Uri uri = pending.uri;
        // The timestamp is divided by 1,000,000 with truncation, so 42,999,999 becomes 42 ms.
        long timeTakenMillis = pending.timestamp / 1000000;


        try {
            // Any exception from the path lookup leaves filePath null, and the file is then
            // reported as not found.
            filePath = FilePathReader.getRealPathFromURI(context, uri);
        } catch(Exception e) {
        }
        if (filePath == null) {
            fileNotFound = true;
        } else {
            File file = new File(filePath);
            // Only a regular, readable file with nonzero length counts as found.
            if (!file.isFile() || !file.canRead() || file.length() == 0) {
                fileNotFound = true;
            } else {
                dateModifiedMillis = file.lastModified();
                // A known time that differs from the file's modification time means another file
                if (timeTakenMillis > 0 && timeTakenMillis != dateModifiedMillis) {
                    fileNotFound = true;
                }
            }
        }

        if (fileNotFound) {
            return new ResolvedFile(true, null, 0);
        } else {
            // The modification time is scaled back up by 1,000,000, so 42 ms becomes 42,000,000,
            // in the same units as the input timestamp.
            long time = dateModifiedMillis * 1000000;
            return new ResolvedFile(false, filePath, time);
        }
    }

    @Override
    public final void onFileReady(Uri uri, long timestamp, FileReadyCallback callback) {
        handler.post(new FetchTask(this, uri, timestamp, callback));
    }

    @Override
    public final void onImageProcessed(BitmapFactory.Options options, Uri uri, long timestamp,
                                       String bucketId, BitmapListener listener) {

        // The thumbnail path reuses onFileReady, so file resolution runs in the same posted order.
        ThumbnailCallback callback = new ThumbnailCallback(this, bucketId, options, listener);
        onFileReady(uri, timestamp, callback);
    }

    @Override
    public final void onBatchReady(List<TimedUri> uris, PendingUploadsListener listener) {
        handler.post(new ConvertListRunnable(this, uris, listener));
    }
}
