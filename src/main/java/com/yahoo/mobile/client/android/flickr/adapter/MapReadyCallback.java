/*
 * Draws one location on a row's map. It captures the holder, the coordinates and a marker title at
 * construction. When Google Maps reports ready, it stores the map in the holder, clears earlier
 * markers, shows the container, centres the camera on the point at zoom 13 and adds a titled
 * marker.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

final class MapReadyCallback implements OnMapReadyCallback {

    private double latitude;
    private double longitude;
    private String title;
    private PhotoInfoBinder adapter;
    private MapHolder holder;

    MapReadyCallback(PhotoInfoBinder adapter, MapHolder holder, double latitude, double longitude, String title) {
        this.adapter = adapter;
        this.holder = holder;
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // A holder whose mapFragment is null gets no map: the callback returns before storing
        // anything.
        if (null == holder.mapFragment) {
            return;
        }

        holder.map = googleMap;
        if (null != holder.map) {

            try {

                // Clearing first removes markers from an earlier bind when the holder's map is
                // reused.
                holder.map.clear();
                holder.mapContainer.setVisibility(View.VISIBLE);
                LatLng latLng = new LatLng(latitude, longitude);

                holder.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
                MarkerOptions marker = new MarkerOptions().position(latLng).title(title);
                holder.map.addMarker(marker);

            } catch (Exception e) {
                // failures while setting up the map are ignored
            }
        }
    }
}
