/*
 * Builds an ExifInfo from two reads of the same file: the date tag through ExifInterface and the
 * position through ExifLocationReader. When neither yields anything it returns null rather than an
 * empty result.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.location.Location;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the date and the GPS position from a photo's EXIF.
 */
public final class ExifInfoLoader {

    private ExifInfoLoader() {
    }

    /** @return null when the file has no readable EXIF, or neither a date nor a position */
    public static ExifInfo load(String filePath) {
        if (filePath == null) {
            return null;
        }
        ExifInterface exif;
        try {
            // A file that cannot be opened or parsed ends here with null, before the location
            // reader touches it.
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            return null;
        }
        ExifInfo info = new ExifInfo();
        info.date = exif.getAttribute(ExifInterface.TAG_DATETIME);
        Location location = ExifLocationReader.readLocation(filePath);
        if (location != null) {
            info.location = location;
            info.latitude = location.getLatitude();
            info.longitude = location.getLongitude();
        }
        // A file with only a date or only a position still yields a result.
        if (info.date == null && info.location == null) {
            return null;
        }
        return info;
    }
}
