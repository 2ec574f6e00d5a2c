/*
 * Shows a full-screen Google map centred on a photo's location, with a marker titled with its
 * address. start turns decimal-degree strings into ints scaled by one million and passes them,
 * with the address, as intent extras; onCreate divides them back. Before any layout is set,
 * checkMapServices checks for Google Play services and the Maps app, and if either is missing it
 * shows a dialog and stops onCreate early. onResume closes the screen when the app reports no
 * signed-in user.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;

public class PhotoFullscreenMapActivity extends FragmentActivity {
    private GoogleMap map;
    /**
     * Both coordinates are stored as degrees times one million, for example 37500000 for 37.5.
     */
    private int latitude = 0;
    private int longitude = 0;
    String address = null;
    private FlickrApplication app;
    Marker marker;
    
    /**
     * Both strings must be non-null, or the call only logs an error. A blank string leaves that
     * coordinate at 0, and a string that can't be parsed returns without starting anything. data
     * is read directly, so it must be non-null.
     */
    public static void start(Context context, String latitude, String longitude, DataItem.PhotoAddressDataItem data) {
        int iLatitude = 0;
        int iLongitude = 0;
        Intent intent = new Intent();
        if (latitude != null && longitude != null) {
            if (latitude != null && latitude.trim().length() > 0) {
                try {
                    // The float product is cast to int, which truncates toward zero: "37.5"
                    // becomes 37500000, and "-122.25" becomes -122250000.
                    iLatitude = (int)(Float.parseFloat(latitude) * 1E6f);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }
            if (longitude != null && longitude.trim().length() > 0) {
                try {
                    iLongitude = (int)(Float.parseFloat(longitude) * 1E6f);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }
            intent.putExtra("map_view_display_latitude", iLatitude);
            intent.putExtra("map_view_display_longitude", iLongitude);
            intent.putExtra("photofullscreenmap_intent_para_address", data.address);
    
            intent.setClass(context, PhotoFullscreenMapActivity.class);
            context.startActivity(intent);
        } else {
            Log.e("FlickrDetailMapActivity", "startActivity  latitude or longitude is null");
        }
    }
    
    
    /**
     * Returns true only when Play services report SUCCESS and the Maps app is installed. Any other
     * case shows a dialog the user can't cancel by pressing back, and returns false. Which install
     * prompt is shown depends on whether the Play Store is present.
     */
    public boolean checkMapServices() {
        int checkResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        
        if (checkResult != ConnectionResult.SUCCESS) {
            Log.d("FlickrDetailMapActivity", "GooglePlayServicesUtil.isGooglePlayServicesAvailable = " + GooglePlayServicesUtil.getErrorString(checkResult));
            if (isPlayStoreInstalled()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.google_play_services_install_hint);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.google_play_services_install_cancel, new CancelPlayServicesListener(this));
                builder.setPositiveButton(R.string.google_play_services_install_button, new InstallPlayServicesListener(this));
                builder.create().show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.google_play_store_install_hint);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.google_play_services_install_cancel, new CancelPlayStoreListener(this));
                builder.setPositiveButton(R.string.google_play_services_install_button, new InstallPlayStoreListener(this));
                builder.create().show();
            }
        } else {
            if (isMapsInstalled()) {
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.google_maps_install_hint);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.google_play_services_install_cancel, new CancelMapsInstallListener(this));
                builder.setPositiveButton(R.string.google_play_services_install_button, new InstallMapsListener(this));
                builder.create().show();
            }
        }

        return false;
    }
    
    /**
     * finish runs in the finally block, so this screen closes whether the launch works or
     * ActivityNotFoundException is caught and logged.
     */
    final void launchIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    public boolean isPlayStoreInstalled() {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed,
            // which is what turns this lookup into a yes-or-no check.
            getPackageManager().getApplicationInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {   
            return false;
        }
    }
    
    public boolean isMapsInstalled() {
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = FlickrApplication.getAppContext();
        // On failure no content view is set, and the check's dialog is left over an empty
        // activity.
        if (!checkMapServices()) {
            return;
        }

        setContentView(R.layout.photo_detail_map_view);

        Intent intent = getIntent();
        latitude = intent.getIntExtra("map_view_display_latitude", 0);
        longitude = intent.getIntExtra("map_view_display_longitude", 0);
        address = intent.getStringExtra("photofullscreenmap_intent_para_address");

        Log.d("FlickrDetailMapActivity", "show map at lat=" + latitude + ";lon=" + longitude);
        
        SupportMapFragment fg = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        map = fg.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        map.setOnMapLoadedCallback(new MapReadyListener(this));
        map.setOnCameraChangeListener(new CameraChangeListener(this));
        map.setOnMarkerClickListener(new MarkerClickListener(this));
        
        // Dividing by the double 1E6 undoes the scaling from start: 37500000 becomes 37.5.
        double dLatitude = latitude / 1E6;
        double dLongitude = longitude / 1E6;
        // The camera moves straight to zoom level 13 without animating.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(dLatitude, dLongitude), 13));
        
        if (map != null) {
            marker = map.addMarker(new MarkerOptions()
                .title(address)
                .snippet(address)
                .position(new LatLng(dLatitude, dLongitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_location_arrow)));
            // Opens the marker's info window at once, so the address shows without a tap.
            marker.showInfoWindow();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The BitmapRecycler attach runs on every resume, before the sign-in check that may finish
        // the screen.
        BitmapRecycler.getInstance().attach(this);
        if (!app.isSignedIn()) {
            finish();
            return;
        }
    }
}
