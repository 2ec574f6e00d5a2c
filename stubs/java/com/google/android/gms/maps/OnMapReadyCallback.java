// Stand-in for Google Maps Android API v2 (play-services-maps, not served in a version that fits):
// called once the map of a SupportMapFragment can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
