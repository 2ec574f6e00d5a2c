/*
 * Lets the user pick a location on a map and returns it to the caller as an activity result.
 * onCreate first checks that Google Play services and the Maps app are present. If either is
 * missing, a dialog that cannot be cancelled either finishes the activity or opens the store
 * listing for the missing package, and the map is never set up. initMap reads the starting
 * coordinates and zoom from the intent, configures the map, and wires the buttons and search box.
 * A search trims the text, moves it to the front of a persisted history list, and dispatches a
 * place-search task from the displayed coordinates; returnResult packs the displayed coordinates,
 * zoom and an address into the result and finishes.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.findLocation.SearchPlaceTask;
import com.yahoo.mobile.client.android.flickr.task.findLocation.SearchPlaceTask.SearchedPlace;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Activity implements Google map service
 *
 */
public class NearbyMapActivity extends FlickrBaseActivity {
    /**
     * Coordinates the map centres on; they seed the place search and are what returnResult hands
     * back.
     */
    double displayLatitude = 0;
    double displayLongitude = 0;
    /**
     * Last detected device location; equal to the display coordinates until requestCurrentLocation
     * succeeds.
     */
    double currentLatitude = 0;
    double currentLongitude = 0;
    float  zoomLevel = 0;
    GoogleMap map;
    Marker marker = null;

    TextView updateButton;
    TextView cancelButton;

    private ArrayList<String> historyList;
    private ArrayAdapter<String> historyAdapter;
    private AutoCompleteTextView searchInput;
    List<SearchedPlace> pendingTasks;

    /**
     * Created on the thread that builds the activity, so posted runnables run on that thread's
     * looper.
     */
    Handler handler = new Handler();
    LinearLayout progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics
        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "nearbyMap");
        Analytics.logEvent("View", params);

        if (registerFinishReceiver()) {
            initMap();
        }
    }

    /**
     * Returns true only when Play services report status 0, the library's success code, and the
     * Maps app is installed. Every other path shows one of three dialogs and returns false, so
     * onCreate skips initMap. Each dialog's negative button finishes the activity, and its
     * positive button opens a store page through launchIntent. Example: with services missing but
     * the store present, the services hint shows and links to the services package.
     */
    public boolean registerFinishReceiver() {
        int statusCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getApplicationContext());
        if (statusCode == 0) {
            if (isMapsAppInstalled()) {
                return true;
            } else {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setMessage(R.string.google_maps_install_hint);
                ad.setCancelable(false);

                ad.setNegativeButton(R.string.google_play_services_install_cancel,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                ad.setPositiveButton(R.string.google_play_services_install_button,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri googleUri = Uri.parse("market://details?id=com.google.android.apps.maps");

                        Intent intent = new Intent(Intent.ACTION_VIEW, googleUri);

                        launchIntent(intent);
                    }
                });

                AlertDialog dialog = ad.create();
                dialog.show();
            }
        } else {
            Log.d("NearbyMapActivity", "GooglePlayServicesUtil.isGooglePlayServicesAvailable = " + GooglePlayServicesUtil
                    .getErrorString(statusCode));

            // When services are unusable, the presence of the store decides which hint shows: with
            // it, offer the services package; without it, offer the store itself.
            if (isPlayStoreInstalled()) {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setMessage(R.string.google_play_services_install_hint);
                ad.setCancelable(false);

                ad.setNegativeButton(R.string.google_play_services_install_cancel,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                ad.setPositiveButton(R.string.google_play_services_install_button,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri googleUri = Uri
                                .parse("market://details?id=com.google.android.gms");

                        Intent intent = new Intent(Intent.ACTION_VIEW, googleUri);

                        launchIntent(intent);
                    }
                });

                AlertDialog dialog = ad.create();
                dialog.show();
            } else {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setMessage(R.string.google_play_store_install_hint);
                ad.setCancelable(false);

                ad.setNegativeButton(R.string.google_play_services_install_cancel,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                ad.setPositiveButton(R.string.google_play_services_install_button,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri marketUri = Uri.parse("market://details?id=com.android.vending");

                        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);

                        launchIntent(intent);
                    }
                });

                AlertDialog dialog = ad.create();
                dialog.show();
            }
        }

        return false;
    }

    /**
     * finish runs in the finally block, so the activity closes both when the store opens and when
     * no app handles the URI.
     */
    private void launchIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that is the
     * only thing that makes this false.
     */
    public boolean isPlayStoreInstalled() {
        boolean found = true;
        try {
            getPackageManager().getApplicationInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Same check as isPlayStoreInstalled, applied to the Maps package.
     */
    public boolean isMapsAppInstalled() {
        boolean found = true;
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    private void initMap() {
        setContentView(R.layout.nearby_map_view);

        getWindow().getAttributes().format = PixelFormat.RGBA_8888;

        Intent intent = getIntent();

        // Missing extras default to latitude and longitude 0 and a zoom of 13.
        displayLatitude = intent.getDoubleExtra("map_view_display_latitude", 0);
        displayLongitude = intent.getDoubleExtra("map_view_display_longitude", 0);
        currentLatitude = displayLatitude;
        currentLongitude = displayLongitude;
        zoomLevel  = intent.getFloatExtra("map_view_zoom_level", 13);
        Log.d("NearbyMapActivity", "show map at lat=" + displayLatitude + ";lon="
                + displayLongitude + "; zoom=" + zoomLevel );

        progressView = (LinearLayout) findViewById(R.id.nearby_map_progress);
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.nearby_mapview)).getMap();
        // The marker, listeners and initial camera move all need a map; the buttons and search box
        // below are wired either way.
        if (map != null) {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setScrollGesturesEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setZoomGesturesEnabled(true);

            MarkerOptions options = new MarkerOptions().position(new LatLng(
                    displayLatitude, displayLongitude))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_location_marker));

            marker = map.addMarker(options);

            map.setOnMapClickListener(new MapClickListener(this));

            map.setOnCameraChangeListener(new MapCameraChangeListener(this));
        }

        updateButton = (TextView) findViewById(R.id.nearby_map_update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        cancelButton = (TextView) findViewById(R.id.nearby_map_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchInput = (AutoCompleteTextView) findViewById(R.id.search_input_text);
        // MAX_HISTORY_LIST_COUNT serves as the capacity hint here and as the cap enforced in
        // searchAddress.
        historyList = new ArrayList<String>(NearbyMapActivity.MAX_HISTORY_LIST_COUNT);
        loadSearchHistory(historyList);
        historyAdapter = new ArrayAdapter<String>(this, R.layout.nearby_map_search_history_item,
                historyList);
        searchInput.setAdapter(historyAdapter);
        // Returning false lets the text view also run its default handling for the editor action.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {

                performSearch();
                return false;
            }
        });
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performSearch();
            }
        });

        ImageView goButton = (ImageView) findViewById(R.id.search_input_button);
        goButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        ImageView locationButton = (ImageView) findViewById(R.id.nearby_map_mylocation);
        locationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshLocation();
            }
        });

        // Opens the map on the intent's coordinates at the intent's zoom, the same point where the
        // marker was placed.
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(displayLatitude, displayLongitude),
                    zoomLevel));
        }

        // Analytics
        Analytics.logPageView("_nearby_full_map");
    }

    /**
     * Clears any highlighted suggestion and hides the keyboard before searching; blank or
     * whitespace-only text is rejected inside searchAddress, not here.
     */
    final void performSearch() {
        final InputMethodManager inputMethodManager = (InputMethodManager)getSystemService
                (Context.INPUT_METHOD_SERVICE);
        searchInput.clearListSelection();
        inputMethodManager.hideSoftInputFromWindow(searchInput
                .getWindowToken(), 0);
        searchAddress(searchInput.getEditableText()
                .toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The display coordinates take whatever currentLatitude and currentLongitude hold after the
     * request, keeping their previous values if detection failed; the camera move is posted to the
     * handler to run on a later pass of its looper.
     */
    final void refreshLocation() {
        requestCurrentLocation();
        displayLatitude = currentLatitude;
        displayLongitude = currentLongitude;
        handler.post(new MoveToCurrentLocationRunnable(this));
    }

    /**
     * Any exception, including a null location reaching getLatitude, is logged and leaves the
     * current coordinates unchanged.
     */
    final void requestCurrentLocation() {
        CurrentLocationListener listener = new CurrentLocationListener(this);
        LocationDetector detector = new LocationDetector(listener);
        Location temp = null;
        try {
            temp = detector.getCurrentLocation(Looper.getMainLooper(), this);
            currentLatitude = temp.getLatitude();
            currentLongitude = temp.getLongitude();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caps the stored search history; it is also the split limit used when loading it.
     */
    private static final int MAX_HISTORY_LIST_COUNT = 512;

    /**
     * Load Search History
     */
    public void loadSearchHistory(List<String> history) {
        // The given list is cleared before filling, so passing historyList replaces its contents
        // rather than appending.
        SharedPreferences preference = getSharedPreferences(
                "preference_search_location",
                FlickrApplication.getPrefsMode());
        String historyString = preference.getString(
                "preference_search_location_history", "");

        // Example: a stored value of a, newline, b, newline splits into a, b and an empty trailing
        // piece, which is skipped, giving a and b. The limit of MAX_HISTORY_LIST_COUNT + 1 leaves
        // any text beyond that many pieces inside the last piece.
        String[] stringArray = historyString.split("\n",
                NearbyMapActivity.MAX_HISTORY_LIST_COUNT + 1);
        history.clear();
        for (String str : stringArray) {
            if (!str.equals("")) {
                history.add(str);
            }
        }
    }

    /**
     * Returns early on null, empty or whitespace-only input. Otherwise it persists the trimmed
     * text as the newest history entry and starts a place search around the display coordinates,
     * showing the progress view while the task is dispatched.
     */
    @SuppressLint("NewApi")
    private void searchAddress(String display) {

        if ((display == null) || (display.length() == 0)
                || (display.trim().length() == 0)) {
            return;
        }

        String searchString = display.trim();
        // Add the search item to history
        // First load history
        loadSearchHistory(historyList);
        // Second remove it if it's in list
        historyList.remove(searchString);
        historyAdapter.remove(searchString);
        // Third: if history search is full, remove last
        while (historyList.size() >= NearbyMapActivity.MAX_HISTORY_LIST_COUNT) {
            // Removes from the tail until there is room: with 512 entries, index 511 is dropped to
            // leave 511, and the insert at the front brings the list back to 512.
            historyList.remove(NearbyMapActivity.MAX_HISTORY_LIST_COUNT - 1);
        }
        // The newest search goes to the front, so the stored order runs from newest to oldest.
        historyList.add(0, searchString);
        historyAdapter.add(searchString);
        StringBuilder stringBuilder = new StringBuilder();
        for (String stringEach : historyList) {
            // Each entry ends with a newline, matching the split in loadSearchHistory, which drops
            // the trailing empty piece.
            stringBuilder.append(stringEach).append("\n");
        }
        String newValues = stringBuilder.toString();
        SharedPreferences preference = getSharedPreferences(
                "preference_search_location",
                FlickrApplication.getPrefsMode());
        // apply writes asynchronously and exists from API 9; older releases use the synchronous
        // commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            preference
                    .edit()
                    .putString("preference_search_location_history", newValues).apply();
        } else {
            preference
                    .edit()
                    .putString("preference_search_location_history", newValues)
                    .commit();
        }

        // Coordinates are passed as strings taken from the display position, and the task is given
        // a LocationSearchCallback bound to this activity.
        SearchPlaceTask task = SearchPlaceTask
                .create(this, new LocationSearchCallback(this), null,
                DatabaseIdentity.AccountItemIdentity.create(app.getActiveAccountId()), searchString, String.valueOf(displayLatitude), String.valueOf
                (displayLongitude), 0);

        progressView.setVisibility(View.VISIBLE);
        TaskDispatcher.getInstance().execute(task);
    }

    /**
     * Puts the display coordinates, zoom and given address under the keys that
     * FlickrExploreFragment.onActivityResult reads, marks the result OK and closes the activity.
     */
    final void returnResult(String displayString) {
        Intent data = new Intent();
        data.putExtra("latitude", displayLatitude);
        data.putExtra("longitude", displayLongitude);
        data.putExtra("zoom_level", zoomLevel);
        data.putExtra("address", displayString);
        setResult(RESULT_OK, data);
        finish();
    }
}
