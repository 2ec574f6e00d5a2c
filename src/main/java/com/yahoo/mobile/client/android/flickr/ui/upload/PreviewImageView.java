package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCommonDataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.MediaPhotoTask;
import com.yahoo.mobile.client.android.flickr.util.ExifUtils;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

/**
 * A photo view which supports reading a photo from a file path, a PhotoCommonDataItem or a preview path
 */
public class PreviewImageView extends ImageView {

    /**
     * Read once at construction, so the size used for string-path decoding does not follow later
     * rotation or resize.
     */
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;

    Bitmap bitmap = null;
    MediaPhotoTask loadTask = null;

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Set preview image usually used in upload photo
     */
    public void setPreviewImage(Intent intent) {
        final PhotoCommonDataItem photo = intent
                .getParcelableExtra("photo");
        final String imgPath = intent
                .getStringExtra("intent_filter_path");
        final String photoStr = intent
                .getStringExtra("photo_for_preview");

        // Sources are tried in a fixed priority: file path, then photo item, then preview string;
        // only the first non-null one is decoded.
        if (imgPath != null) {
            // Decoded with a 500 by 500 size bound, smaller than the screen-sized bound used for
            // the preview string.
            bitmap = BitmapFactory.decode(imgPath, 500, 500);

             /*
            the photo is came from file path might has wrong orientation,
            need to correct it here
             */
            final boolean isFromFile = intent.getBooleanExtra(
                    "intent_is_src_photo_path", false);
            // The orientation fix is applied only when the extra flags the path as a source photo;
            // otherwise the bitmap is shown as decoded.
            if (isFromFile) {
                bitmap = ExifUtils.
                        rotateByExif(imgPath, bitmap);
            }

        } else if (photo != null) {
            bitmap = ExifUtils.getCachedBitmap(photo);

        } else if (photoStr != null) {
            // Load a photo that is passed as a string
            bitmap = BitmapFactory.
                    decode(photoStr, screenWidth, screenHeight);
        }

        // fit the bitmap to fit the image view
        fitBitmapToScreen();

        // Asynchronous loading is only possible for a photo item; a failed file-path or string
        // decode leaves the view blank.
        if (bitmap == null && photo != null) {
            // Load a photo from photo information.
            loadPhotoAsync(photo);
        }

    }

    /**
     * Replace the preview with the given photo
     */
    public void setPreviewPhoto(PhotoCommonDataItem photo) {
        // The old bitmap is recycled and cleared before fitting, so the view is blanked while the
        // new photo loads.
        if (bitmap != null) {
            BitmapRecycler.getInstance().recycle(bitmap);
            bitmap = null;
        }

        fitBitmapToScreen();

        // If this returns null, the view stays blank until the asynchronous task delivers a
        // bitmap.
        bitmap = ExifUtils.getCachedBitmap(photo);

        if (bitmap == null) {
            // Load photo from information
            loadPhotoAsync(photo);
        } else {
            fitBitmapToScreen();
        }
    }

    /**
     * Load photo asynchronously
     */
    private void loadPhotoAsync(PhotoCommonDataItem photo) {
        // The previous loadTask reference is overwritten, not cancelled, when a new load starts.
        loadTask = MediaPhotoTask.create(getContext(), new PreviewLoadCallback(this), photo);
        loadTask.setAsyncLoad(true);
        TaskDispatcher.getInstance().addTask(loadTask);
    }

    /**
     * Scales the bitmap to fit the whole display, centred, then shifts it up by half the display
     * height. For example, on a 1080 by 1920 display a 500 by 500 bitmap scales to 1080 by 1080 at
     * y=420, then moves to y=-540. Null clears the image.
     */
    public void fitBitmapToScreen() {
        if (bitmap != null) {

            // Correct image size
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Uses the current display metrics rather than the view bounds or the cached screen
            // fields.
            RectF view = new RectF(0, 0, dm.widthPixels, dm.heightPixels);
            RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            Matrix matrix = new Matrix();
            matrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
            matrix.postTranslate(0, -dm.heightPixels / 2);

            setImageMatrix(matrix);
            super.setImageBitmap(bitmap);
        } else {
            super.setImageBitmap(null);
        }
    }
}
