/*
 * Hosts the add-venue screen by inflating a layout that holds an AddVenueView and passing resume,
 * pause, destroy, activity results and pull-to-refresh on to it. The view casts this activity to
 * FlickrVenueListener, FoursquareVenueListener and the refresh listener, so this activity is the
 * object the Flickr and Foursquare tasks report to. Each report is relayed to the view unchanged.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;

public class AddVenueActivity extends FlickrBaseActivity implements FlickrVenueListener, FoursquareVenueListener,
        PullToRefreshBase.OnRefreshListener {
    private AddVenueView venueView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.add_venue_map_activity);

        venueView = (AddVenueView) findViewById(R.id.add_venue_view);
        // Passing false records that the screen was not opened from editing; the view reads its
        // location and any preselected venue from this activity's intent.
        venueView.init(savedInstanceState, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        venueView.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        venueView.refreshVenues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        venueView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        venueView.pause();
    }

    @Override
    protected void onDestroy() {
        // The view releases its location listener and stops running fetches before the activity's
        // own teardown runs.
        venueView.destroy();
        super.onDestroy();
    }


    @Override
    public void onFlickrVenues(ArrayList<VenueDataItem> venues) {
        venueView.onFlickrVenues(venues);
    }

    @Override
    public void onFoursquareVenues(List<FoursquareVenueResponse> venues) {
        venueView.onFoursquareVenues(venues);

    }

    @Override
    public void onFoursquareError(Exception e) {
        venueView.onFoursquareError(e);

    }

    @Override
    public void onFlickrTaskDone(FlickrVenueTask task) {
        venueView.onFlickrTaskDone(task);

    }




}
