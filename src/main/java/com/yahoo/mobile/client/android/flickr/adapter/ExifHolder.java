/*
 * Field-only holder for the eight EXIF text lines and the camera icon that ExifBindRunnable fills;
 * the byte constructor only routes to the private one.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ExifHolder {

    TextView exifLine1;
    TextView exifLine2;
    TextView exifLine3;
    TextView exifLine4;
    TextView exifLine5;
    TextView exifLine6;
    TextView exifLine7;
    TextView exifLine8;
    ImageView cameraIcon;

    private ExifHolder() {
    }

    ExifHolder(byte unused) {
        this();
    }
}
