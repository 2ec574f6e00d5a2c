// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// A plain Activity base: maps are not drawn here.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
