/*
 * Rewrites EXIF metadata of JPEG files through the platform ExifInterface. One method stamps an
 * orientation and an optional GPS fix, and the other copies every known tag from one file to
 * another. Both methods set attributes in memory first and then call saveAttributes, which
 * rewrites the file. Any failure is logged and swallowed, so callers never learn whether the write
 * succeeded.
 */
package com.yahoo.mobile.client.android.flickr.exif;

import android.media.ExifInterface;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes EXIF data into JPEG files in place.
 */
public class ExifRewriter {

    private static final String LOG_TAG = "ExifRewriter";

    /**
     * Sets the GPS position (skipped when both coordinates are -1, meaning no location) and the
     * EXIF orientation of a JPEG file.
     */
    public void setGPSAndOrietation(String filePath, double latitude, double longitude, int orientation) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            // Only the pair (-1, -1) means "no location". Any other pair is written, including a
            // pair with just one coordinate at -1.
            if (!(latitude == -1 && longitude == -1)) {
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(latitude));
                // The rational string holds only the magnitude, so the hemisphere comes from the
                // sign here; for example, -33.9 gives "S".
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(longitude));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
            }
            exif.saveAttributes();
        } catch (IOException | RuntimeException e) {
            Log.e(LOG_TAG, "could not write exif to " + filePath, e);
        }
    }

    /**
     * Copies every EXIF tag of the original JPEG file onto the new one.
     */
    public void updateExif(String originalFilePath, String newFilePath) {
        try {
            ExifInterface original = new ExifInterface(originalFilePath);
            ExifInterface updated = new ExifInterface(newFilePath);
            // getFields lists the public fields, and the filter keeps only the static String TAG_
            // constants. This way every tag name the platform declares is tried without keeping a
            // list by hand.
            for (Field field : ExifInterface.class.getFields()) {
                if (field.getName().startsWith("TAG_") && field.getType() == String.class
                        && Modifier.isStatic(field.getModifiers())) {
                    String tag = (String) field.get(null);
                    String value = original.getAttribute(tag);
                    // Tags missing from the original are skipped rather than cleared, so the new
                    // file keeps its own value for them.
                    if (value != null) {
                        updated.setAttribute(tag, value);
                    }
                }
            }
            updated.saveAttributes();
        } catch (IOException | IllegalAccessException | RuntimeException e) {
            Log.e(LOG_TAG, "could not copy exif from " + originalFilePath + " to " + newFilePath, e);
        }
    }

    /** A coordinate as EXIF writes it: degrees, minutes and seconds as rationals, unsigned. */
    private static String toRational(double coordinate) {
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        // Example: 37.7749 gives degrees 37. Then 0.7749 * 60 = 46.494 gives minutes 46, and 0.494
        // * 60 * 1000 rounds to 29640, producing "37/1,46/1,29640/1000".
        long seconds = Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }
}
