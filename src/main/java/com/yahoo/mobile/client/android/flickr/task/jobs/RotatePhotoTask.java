/*
 * Turns a photo already on the service through three requests made in order: one for the photo's
 * info, one that downloads the photo into the cache directory, and one that replaces the photo's
 * file. Between the download and the replace, the downloaded bitmap is decoded, turned by the
 * matrix and written again as JPEG. The later requests read the download URL and the secret from
 * the array that the first request's read fills, so the requests must stay in this order. Both
 * cache files are deleted in the outer finally block, whichever step fails.
 */
package com.yahoo.mobile.client.android.flickr.task.jobs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ApiException;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Turns a photo already on Flickr by a number of degrees: the engine has no rotate call, so the
 * photo's largest file is fetched, its bitmap turned and the turned file put in place of the
 * photo's pixels.
 */
public class RotatePhotoTask extends ApiTask {

    private final String mPhotoId;
    private final int mDegree;

    private RotatePhotoTask(APITaskListener listener, String photoId, int degree) {
        super(listener);
        mPhotoId = photoId;
        mDegree = degree;
    }

    /** @param degree clockwise turn, in degrees */
    public static RotatePhotoTask create(APITaskListener listener, String photoId, int degree) {
        return new RotatePhotoTask(listener, photoId, degree);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // Filled by the first request's read. Slot 0 holds the download URL and slot 1 holds the
        // photo's secret. It is an array so that the anonymous request classes can write to it.
        final String[] urlAndSecret = new String[2];
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoInfo(mPhotoId, null, null, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPhoto photo = response.getPhotoInfo();
                urlAndSecret[0] = photo.getUrl(4096);
                urlAndSecret[1] = photo.getSecret();
            }
        });

        File dir = FlickrApplication.getContext().getCacheDir();
        // Both file names carry the photo id, so turns of different photos never share a file. The
        // first file holds the download and the second holds the turned JPEG that is sent back.
        final File source = new File(dir, "rotate_" + mPhotoId + "_src.jpg");
        final File turned = new File(dir, "rotate_" + mPhotoId + ".jpg");
        // The finally block below deletes both files whether the download, the decoding, the
        // writing or the replace fails.
        try {
            call(new Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.downloadPhoto(urlAndSecret[0], 0, source.getAbsolutePath(), -1, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                }
            });

            // decodeFile gives null when the file cannot be decoded, for example when the download
            // left no usable file. That case is reported as a response error instead of failing
            // later on a null bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
            if (bitmap == null) {
                throw new ApiException(ErrorCode.RESPONSE_ERROR, "the photo could not be decoded", null);
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(mDegree);
            // The last argument filters the pixels while turning. The result takes the turned
            // size: for a turn of 90, a 3000x2000 bitmap comes out as 2000x3000.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try {
                OutputStream out = new FileOutputStream(turned);
                try {
                    // Quality is on a scale of 0 to 100. The stream is closed even when compress
                    // throws.
                    rotated.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                throw new ApiException(ErrorCode.RESPONSE_ERROR, "the turned photo could not be stored", e);
            } finally {
                // Both bitmaps are recycled whether or not the write failed. createBitmap can hand
                // back the source bitmap itself when the matrix changes nothing, as with a turn of
                // 0, so the second recycle is skipped in that case to avoid recycling one bitmap
                // twice.
                bitmap.recycle();
                if (rotated != bitmap) {
                    rotated.recycle();
                }
            }

            // The secret read by the first request goes with the replace, and the photo keeps its
            // id.
            call(new Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.replacePhoto(turned.getAbsolutePath(), mPhotoId, urlAndSecret[1], 0, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                }
            });
        } finally {
            source.delete();
            turned.delete();
        }
    }
}
