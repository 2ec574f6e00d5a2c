/*
 * Turns a chosen image into a square buddy icon of at most 512x512 and hands it to
 * EditProfileActivity. A non-cancelable, indeterminate progress dialog is shown before the work
 * starts. The background step measures the source, center-crops and scales it into a new working
 * JPEG when needed, decodes the result and applies the EXIF orientation. Back on the UI thread,
 * unless the activity is finishing, the dialog is dismissed and the bitmap and saved file URI are
 * stored in the activity. submitChanges is then called.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.util.BitmapUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.ymagine.Ymagine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class SaveBuddyIconTask extends AsyncTask<Object, Object, Object> {
    /**
     * Application context used for all content-resolver and file access from the background
     * thread.
     */
    private final Context appContext;
    private EditProfileActivity activity;
    private final Uri sourceUri;
    /**
     * URI of the file the final bitmap is decoded from. It is the source itself when that is
     * already small and square, a new working file otherwise, or null after a failure. It is
     * written in the background and read in onPostExecute.
     */
    private Uri savedUri;

    public SaveBuddyIconTask(EditProfileActivity activity, Context context, Uri source) {
        this.activity = activity;
        this.sourceUri = source;
        this.appContext = context.getApplicationContext();
    }

    @Override
    protected final void onPreExecute() {
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setCancelable(false);
        this.activity.progressDialog.setIndeterminate(true);
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.saving_buddy_icon));
        this.activity.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return decodeImage();
    }

    /**
     * Returns null on any open or close failure before decoding, or when transcoding reports a
     * negative result. Once a bitmap is decoded, an unreadable EXIF block just returns it without
     * rotation.
     */
    private Bitmap decodeImage() {
        if(this.appContext == null || this.sourceUri == null) {
            return null;
        }
        InputStream in;
        try {
            in = this.appContext.getContentResolver().openInputStream(this.sourceUri);
        } catch (FileNotFoundException e) {
            EditProfileActivity.getLogTag();
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which consumes the stream, so it is closed
        // here and the file is reopened for each later read.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        try {
            in.close();
        } catch (IOException e) {
            EditProfileActivity.getLogTag();
            return null;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        // Square images of at most 512x512 are used as they are
        if (width == height && width <= 512 && height <= 512) {
            this.savedUri = this.sourceUri;
        } else {
            // Center-crop to a square of at most 512x512 into a new working file
            this.savedUri = CameraFileManager.getInstance(this.appContext).createWorkingFileUri("image/jpeg", true);
            OutputStream outStream;
            try {
                outStream = this.appContext.getContentResolver().openOutputStream(this.savedUri);
            } catch (FileNotFoundException e) {
                EditProfileActivity.getLogTag();
                this.savedUri = null;
                return null;
            }
            InputStream inputStream;
            try {
                inputStream = this.appContext.getContentResolver().openInputStream(this.sourceUri);
            } catch (FileNotFoundException e) {
                EditProfileActivity.getLogTag();
                this.savedUri = null;
                return null;
            }
            Ymagine.Options ymagineOptions = new Ymagine.Options();
            // Example: 1200x800 gives size 800 and a crop of 800x800 at (200, 0), which setMaxSize
            // limits to 512x512. 300x400 gives a 300x300 crop at (0, 50).
            int size = Math.min(width, height);
            ymagineOptions.setCrop((width - size) / 2, (height - size) / 2, size, size);
            ymagineOptions.setMaxSize(512, 512);
            ymagineOptions.setScaleType(Ymagine.ScaleType.LETTERBOX);
            int result = Ymagine.transcode(inputStream, outStream, ymagineOptions);
            try {
                inputStream.close();
            } catch (IOException e) {
                EditProfileActivity.getLogTag();
            }
            try {
                outStream.close();
            } catch (IOException e) {
                EditProfileActivity.getLogTag();
            }
            // A negative transcode result clears savedUri, so onPostExecute stores a null bitmap
            // and a null URI.
            if (result < 0) {
                this.savedUri = null;
                return null;
            }
        }
        InputStream uriStream;
        try {
            // Decoding reads back from savedUri, so the bitmap matches the file whose URI is
            // handed to the activity.
            uriStream = this.appContext.getContentResolver().openInputStream(this.savedUri);
        } catch (FileNotFoundException e) {
            EditProfileActivity.getLogTag();
            return null;
        }
        Bitmap bm = BitmapFactory.decodeStream(uriStream);
        try {
            uriStream.close();
        } catch (IOException e) {
            EditProfileActivity.getLogTag();
            return null;
        }
        ExifInterface exifInterface;
        try {
            // ExifInterface takes a file path, taken here from the URI's path component.
            exifInterface = new ExifInterface(this.savedUri.getPath());
        } catch (IOException e) {
            EditProfileActivity.getLogTag();
            return bm;
        }
        // Orientation defaults to 1, the EXIF value for normal orientation, when the tag is
        // absent, and then no rotation is applied.
        int orientationHint = exifInterface.getAttributeInt("Orientation", 1);
        if (orientationHint != 1) {
            Bitmap trnBitmap = BitmapUtils.rotateByExif(bm, orientationHint);
            // The unrotated bitmap is recycled only when rotation produced a new object.
            if (trnBitmap != bm) {
                bm.recycle();
            }
            return trnBitmap;
        }
        return bm;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        // For a finishing activity nothing is touched, including the dialog.
        if (!this.activity.isFinishing()) {
            if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
                this.activity.progressDialog = null;
            }
            this.activity.avatarBitmap = bitmap;
            this.activity.pendingImageUri = this.savedUri;
            // submitChanges is called even when the bitmap and savedUri are null after a failure.
            this.activity.submitChanges();
        }
    }
}
