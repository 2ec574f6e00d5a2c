/*
 * Background job that finds the newest MediaStore image, external storage first and then internal.
 * It loads the image's micro thumbnail, rotates it by the stored orientation and posts the result,
 * or null, to the callback on the handler's thread through CallbackRunner.
 */
package com.yahoo.mobile.client.android.flickr.thumbnail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.flickr.util.BitmapUtils;

/**
 * Image load task for {@link ThumbnailLoader}
 *
 */
final class ThumbnailTask implements Runnable {

    private Context context;
    private Handler handler;
    private ThumbnailCallback callback;

    ThumbnailTask(Context context, Handler handler, ThumbnailCallback callback) {
        this.context = context;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        Bitmap bitmap = null;

        final String[] projection = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.ORIENTATION
        };

        // Descending _ID puts the highest id first, and that row is taken as the newest image.
        final String sortOrder = MediaStore.Images.Media._ID + " DESC";
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, sortOrder);
            // Falls back to internal storage when the external query gives no cursor or no rows.
            if (cursor == null || cursor.getCount() == 0) {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        projection, null, null, sortOrder);
            }

            if (cursor == null || cursor.getCount() == 0) {
                // Posts null and returns; the finally block still closes the cursor.
                handler.post(new CallbackRunner(this.callback, null));
                return;
            }

            cursor.moveToFirst();
            long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            int orientation = cursor.getInt(
                    cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION));

            // An exception inside the try block skips the final post, so the callback is not
            // called in that case.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    context.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

            // Maps degrees to EXIF orientation values: 90 becomes 6, 180 becomes 3 and 270 becomes
            // 8; any other value keeps 0.
            if (bitmap != null && orientation != 0) {
                // map the orientation in degrees to an EXIF orientation value
                int rotation = 0;
                switch (orientation) {
                    case 90:
                        rotation = 6;
                        break;
                    case 180:
                        rotation = 3;
                        break;
                    case 270:
                        rotation = 8;
                        break;
                }
                Bitmap newBitmap = BitmapUtils.rotateByExif(bitmap, rotation);
                // The source is recycled only when a different bitmap came back, so the bitmap
                // that is posted is never the recycled one.
                if (bitmap != null && newBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = newBitmap;
            }
        } finally {
            // An error while closing the cursor is swallowed so the result is still posted.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable ignore) {}
        }

        //post callback to the handler
        handler.post(new CallbackRunner(callback, bitmap));
    }
}
