// Stand-in for Google Maps Android API v2 (play-services-maps, not served in a version that fits):
// the image of a marker, here a drawable resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
