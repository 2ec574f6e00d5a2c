/*
 * A plain holder filled by ExifInfoLoader. latitude and longitude copy the location's coordinates
 * so callers can read them directly.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.location.Location;

/**
 * What a photo's EXIF tells about when and where it was taken. location is null (and latitude
 * and longitude 0) when the photo has no GPS position.
 */
public class ExifInfo {
    public String date;
    public Location location;
    public double latitude;
    public double longitude;
}
