// Stand-in for the Google Maps v1 add-on: maps a GeoPoint to screen pixels of its MapView.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Only toPixels here; the real interface also maps pixels back to points.
 */
public interface Projection {
    Point toPixels(GeoPoint in, Point out);
}
