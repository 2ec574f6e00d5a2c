/*
 * Turns a photo's EXIF orientation tag into degrees and applies it to a decoded bitmap, finds a
 * photo's cached file by its id and decodes it, and writes bitmaps out as JPEG. The orientation
 * read is the one shared step: rotation depends on it, and a file it cannot read leaves the bitmap
 * untouched.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PhotoCommonDataItem;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo file helpers of the upload and tagging screens: the EXIF orientation, turning a decoded
 * bitmap upright, the locally cached copy of a photo, and saving a bitmap as JPEG.
 */
public final class ExifUtils {

    private ExifUtils() {
    }

    /** @return the rotation in degrees the EXIF asks for, or -1 when the file cannot be read */
    public static int getOrientation(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return -1;
        }
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing tag counts as normal. Mirrored orientations and any other value also fall
            // to 0, so only the three plain rotations turn the image.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /** Turns a bitmap decoded from the file as the file's EXIF orientation asks. */
    public static Bitmap rotateByExif(String filePath, Bitmap bitmap) {
        int degree = getOrientation(filePath);
        // degree <= 0 covers both an unreadable file (-1) and an upright one (0), so the original
        // bitmap comes back as it is.
        if (bitmap == null || degree <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the resampled pixels. For 90 or 270 degrees the width and height
        // swap, so 400x300 becomes 300x400.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object, so the source is recycled only when a new
        // bitmap was made. Callers must use the returned bitmap, not the one they passed in.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /** @return the photo's copy in the photo cache folder, or null when it is not cached */
    public static Bitmap getCachedBitmap(PhotoCommonDataItem photo) {
        if (photo == null || photo.getPhotoId() == null) {
            return null;
        }
        String folder = FileManager.getInstance().getPhotoPath();
        if (folder == null) {
            return null;
        }
        // The cached file is named by the photo id alone and sits directly inside the photo
        // folder.
        File file = new File(folder, photo.getPhotoId());
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decode(file.getAbsolutePath(), 1024, 1024);
    }

    /** Writes the bitmap as a JPEG file; false when it could not be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality is 95 of 100. The return inside try still runs the finally block, so the
            // stream is closed on both success and failure. A path in a missing folder throws
            // FileNotFoundException, which is an IOException, and yields false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }
}
