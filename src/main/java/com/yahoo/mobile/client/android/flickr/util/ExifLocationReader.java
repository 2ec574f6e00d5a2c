/*
 * Reads GPS latitude and longitude from a file's EXIF tags into an android Location with provider
 * "exif", or returns null when a tag is missing or a value is unusable. Values containing commas
 * are parsed as degree, minute and second rationals by parseDms and signed from the S or W
 * reference tags. Other values are parsed as plain decimals. Any DMS parse failure gives 999,
 * which fails the range check, so the result is null. toExifCoordinate goes the other way,
 * producing an unsigned rational string.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.location.Location;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Static class with method to return the values in the EXIF location reference
 *
 */
public class ExifLocationReader {

    private final static String TAG = "m";

    public static Location readLocation(String filePath) {
        if (filePath == null) {
            return null;
        }
        ExifInterface exif;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            new StringBuilder("error create ExifInterface").append(e);
            return null;
        }

        String sLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String sLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);

        if (sLatitude != null && sLongitude != null) {
            double lat, lng;
            // If either value has a comma, both are parsed as rationals.
            if (sLatitude.contains(",") || sLongitude.contains(",")) {
                lat = parseDms(sLatitude);
                lng = parseDms(sLongitude);

                String latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String lngRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // A missing reference tag leaves the coordinate positive, that is north or east.
                if (latRef != null) {
                    if (latRef.contains("S") || latRef.contains("s")) {
                        lat = -lat;
                    }
                }
                if (lngRef != null) {
                    if (lngRef.contains("W") || lngRef.contains("w")) {
                        lng = -lng;
                    }
                }
            } else {
                lat = Double.parseDouble(sLatitude);
                lng = Double.parseDouble(sLongitude);
            }
            // Rejects out-of-range values, including the 999 failure value from parseDms, so a bad
            // coordinate yields null rather than a Location.
            if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
                return null;
            }
            Location result = new Location("exif");
            result.setLatitude(lat);
            result.setLongitude(lng);
            return result;
        }
        return null;
    }

    private static double parseDms(String input) {
        if (input == null) {
            return 999;
        }
        // Expects three rationals: degrees, minutes and seconds
        try {
            // "37/1,30/1,0/1000" gives 37 + 30/60 + 0/3600 = 37.5. Fewer than three parts or a
            // missing slash throws inside the try, and the method returns 999.
            String[] parts = input.split(",", 3);

            String[] denomParts = parts[0].split("/", 2);
            double d = new Double(denomParts[0]) / new Double(denomParts[1]);

            denomParts = parts[1].split("/", 2);
            d += new Double(denomParts[0]) / new Double(denomParts[1]) / 60;

            denomParts = parts[2].split("/", 2);
            d += new Double(denomParts[0]) / new Double(denomParts[1]) / 3600;
            // Double division by zero does not throw: "0/0" gives NaN, mapped to 999, while "1/0"
            // gives Infinity, which the range check later rejects.
            return Double.isNaN(d) ? 999 : d;
        } catch (Exception e) {
            new StringBuilder("error parse DMS coordinate: ").append(e);
            return 999;
        }
    }

    /**
     * The sign is dropped, so callers must supply the reference tag. For example, 37.5 and -37.5
     * both give "37/1,30/1,0/1000", with seconds kept to thousandths.
     */
    public static String toExifCoordinate(double d) {
        d = Math.abs(d);
        double hourMultiplier = (d % 1) * 60;
        return (int) d + "/1" + "," + (int) hourMultiplier + "/1" + ","
                + (int) ((hourMultiplier % 1) * 60000) + "/1000";
    }
}
