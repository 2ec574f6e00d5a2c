/*
 * Field-only holder for a map row: the map fragment, its container, the header, the location label
 * and the venue icon, plus the GoogleMap that MapReadyCallback stores once the map is ready.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

final class MapHolder {

    GoogleMap map;
    SupportMapFragment mapFragment;
    FrameLayout mapContainer;
    TextView header;
    TextView locationLabel;
    ImageView venueIcon;

    private MapHolder() {
    }

    MapHolder(byte unused) {
        this();
    }
}
