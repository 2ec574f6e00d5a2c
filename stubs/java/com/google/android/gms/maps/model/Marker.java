// Stand-in for Google Maps Android API v2 (play-services-maps, not served in a version that fits):
// a marker placed on a map.
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final String snippet;
    private boolean infoWindowShown;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Only sets a flag and draws nothing, while the real marker opens its info window.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
