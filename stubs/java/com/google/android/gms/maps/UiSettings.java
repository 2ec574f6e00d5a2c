// Stand-in for Google Maps Android API v2 (play-services-maps, not served in a version that fits):
// the map's user-interface settings.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }
}
