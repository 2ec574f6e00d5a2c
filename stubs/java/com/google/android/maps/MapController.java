// Stand-in for the Google Maps v1 add-on: moves and zooms its MapView.
package com.google.android.maps;

public class MapController {
    private final MapView mMapView;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public int setZoom(int zoomLevel) {
        return mMapView.setZoomLevel(zoomLevel);
    }

    public void animateTo(GeoPoint point) {
        // Jumps at once; the real controller animates.
        mMapView.setMapCenter(point);
    }
}
