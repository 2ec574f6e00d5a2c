/*
 * Reads the EXIF orientation tag of the picture's file and lets BitmapUtils.rotateByExif turn the
 * decoded bitmap to match.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.yahoo.mobile.client.android.flickr.util.BitmapUtils;

import java.io.IOException;

/**
 * Turns a picture decoded from a file upright, as the file's EXIF orientation says.
 */
public final class ImageOrientation {

    private ImageOrientation() {
    }

    /** The upright picture: the same bitmap when no turn is needed or the EXIF can't be read. */
    public static Bitmap apply(Bitmap picture, String fileName) {
        // A null picture gives null before the file is touched.
        if (picture == null) {
            return null;
        }
        try {
            // A missing tag counts as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(fileName).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return BitmapUtils.rotateByExif(picture, orientation);
        } catch (IOException e) {
            return picture;
        }
    }
}
