/*
 * A FileReadyCallback that decodes images through the ymagine BitmapFactory and takes video frames
 * from the platform, choosing between them by MIME type prefix.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.flickr.ui.cover.ImageOrientation;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory.Options;

/**
 * Creates a new thumbnail image and provides it in the onBitmap callback.
 */
final class ThumbnailCallback implements FileReadyCallback {
    private String mimeType;
    private Options decodeOptions;
    private BitmapListener callback;

    ThumbnailCallback(final UriFileResolver resolver, final String mimeType, final Options decodeOptions,
            final BitmapListener outerCallback) {
        this.mimeType = mimeType;
        this.decodeOptions = decodeOptions;
        this.callback = outerCallback;
    }

    @Override
    public final void onStatusChanged(final boolean setId, final String resolvedFileName, final long uploadOffset) {
        Bitmap thumbnail = null;
        // No thumbnail is made when setId is true or no file name was resolved; a MIME type other
        // than image or video also leaves it null.
        if (!(setId || resolvedFileName == null)) {
            if (mimeType.startsWith("image/")) {
                final Bitmap picture = BitmapFactory.decodeFile(resolvedFileName, decodeOptions);
                thumbnail = ImageOrientation.apply(picture, resolvedFileName);
                // The decoded picture is recycled only when orientation returned a separate
                // bitmap, so the bitmap handed on is never freed here.
                if (picture != null && picture != thumbnail) {
                    picture.recycle();
                }
            } else if (mimeType.startsWith("video/")) {
                int kind = MediaStore.Images.Thumbnails.MICRO_KIND;
                // MICRO_KIND is used unless the requested size exceeds 96 in either dimension;
                // e.g. inMaxWidth 200 picks MINI_KIND.
                if (decodeOptions.inMaxWidth > 96 || decodeOptions.inMaxHeight > 96) {
                    kind = MediaStore.Images.Thumbnails.MINI_KIND;
                }
                thumbnail = ThumbnailUtils.createVideoThumbnail(resolvedFileName, kind);
            }
        }
        // The listener is called on every status change, null included, so it must cope with a
        // missing bitmap.
        callback.onBitmap(thumbnail);
    }
}
