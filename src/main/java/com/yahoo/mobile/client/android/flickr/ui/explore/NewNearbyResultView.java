/*
 * Shows photos taken near a location inside the explore screen and keeps track of which location
 * that is. initDataSource sizes a map strip from the screen width and sets up location detection.
 * isReadyForLoad then picks the location in this order: a stored lastLocation, the device
 * location, a fixed default, or a dialog asking the user to turn location on.
 * loadPhotoFromLocation runs the photo search and an address lookup. setLocation and openMapPicker
 * let the user choose a spot by hand, and resume decides whether to refresh, finish a deferred
 * load or defer to the parent class.
 */
package com.yahoo.mobile.client.android.flickr.ui.explore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataContextProxy;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.SearchDataContext;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSearchSort;
import com.yahoo.mobile.client.android.flickr.task.findLocation.FindLocationTask;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.ViewMode;
import com.yahoo.mobile.client.android.flickr.ui.search.PhotoSearchParams;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector.LocationChangeCallback;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector.LocationDetectorException;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector.LocationDetectorException.ExceptionType;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.Map;

public class NewNearbyResultView extends PhotoDataListView {
    
    /**
     * Location used for the current or next search; set by the default, device or manual paths,
     * and read by loadAddress and openMapPicker.
     */
    Location lastLocation;
    private int defaultZoom = 14;
    /**
     * Together with mapBaseHeight this gives a 480:150 ratio, which initDataSource uses to scale
     * the map strip to the screen width.
     */
    private final int mapBaseWidth = 480;
    private final int mapBaseHeight = 150;
    private int screenWidth;
    private int mapHeight;
    private LocationDetector locationDetector = null;
    private LocationChangeCallback locationListener = null;
    
    /**
     * Passed to the search (truncated to an int) and to the map picker; only setLocation changes
     * it.
     */
    private float zoomLevel = 13.0f;
    Handler handler = new Handler();
    /**
     * Set only once initDataSource has finished or through setInited. setLocation reads it to decide
     * whether to refresh now or just store the location.
     */
    private boolean inited2 = false;
    private FlickrApplication application = FlickrApplication.getInstance();
    private boolean shouldRefresh = true;
    
    protected NearbySort sortMode = NearbySort.POPULAR;
    
    private boolean waitingForData = false;
    ExploreView exploreView = null;
    Context context3;
    
    /**
     * Set by markLocationDisabled; once true, isReadyForLoad goes straight to the default location
     * instead of asking again.
     */
    private boolean locationDisabled = false;
    /**
     * While true, resume does not start a fresh refresh; cleared by deferLoad,
     * loadWithDefaultLocation or a failed dialog show.
     */
    private boolean locationDialogPending = false;
    /**
     * Set by deferLoad so the next resume reruns location selection and loading instead of the
     * parent's resume.
     */
    private boolean resumeLoad = false;
    
    /**
     * Set when the location dialog can't be shown yet because the explore flipper is on item 0;
     * initLayoutMetrics shows it later.
     */
    private boolean pendingLocationDialog = false;
    public NewNearbyResultView(Context context, NearbySort sort, ExploreView exploreView) {
        super(context);
        context3 = context;
        sortMode = sort;
        this.exploreView = exploreView;
    }
    
    public NearbySort getSortMode() {
        return sortMode;
    }
    
    @Override
    public boolean getIsInited() {
        return inited2;
    }
    
    public void setInited(boolean inited) {
        inited2 = inited;
    }
    
    public NewNearbyResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        context3 = context;
    }
    
    public NewNearbyResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context3 = context;
    }
    
    @Override
    public void onViewReady() {
    }
    
    @Override
    protected void setNumberText(int number) {
    }
    
    @Override
    protected boolean initDataSource(DataSourceFactory dataContext) {
        boolean t = super.initDataSource(dataContext);
        setViewMode(ViewMode.JUSTIFIED);
        setDefaultViewMode(ViewMode.JUSTIFIED);
        
        WindowManager wm = (WindowManager) context3.getSystemService(Context.WINDOW_SERVICE);
        
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        
        screenWidth = metrics.widthPixels;
        // Keeps the map's 480:150 aspect; for example a 1080 px wide screen gives 1080 * 150 / 480
        // = 337 px (integer division).
        mapHeight = ((screenWidth * mapBaseHeight) / mapBaseWidth);
        Logger.verbose("NearbyResultView", "map width=" + screenWidth + ";height=" + mapHeight);
        playButton.setVisibility(View.GONE);
        listToggleButton.setVisibility(View.GONE);
        controlBar.setVisibility(View.GONE);
        // Must run before any load, since isReadyForLoad calls locationDetector without a null
        // check.
        initLocationDetector();
        
        inited2 = true;
        return t;
    }
    
    @Override
    protected String getNoResultString() {
        return getContext().getString(R.string.explore_nearby_no_photo);
    }
    
    @Override
    protected boolean isReadyForLoad() {
        boolean isReady = true;
        clearAddressTask();
        
        // Stays true until loadPhotoFromLocation or reset clears it, which marks a load as waiting
        // for a location; resume checks this.
        suppressNumberText = true;
        
        if (lastLocation != null) {
            Logger.verbose("NearbyResultView", "readyForLoadingData  use the new location");
            
            loadPhotoFromLocation(lastLocation);
            
        } else if (locationDetector.isLocationEnabled()) {
            isReady = getCurrentLocation();
            
        } else if (locationDisabled) {
            
            Logger.verbose("NearbyResultView", "readdyForLoadingData  the location service is disabled and the dialod has been shown");
            
            useDefaultLocation();
            
        } else {
            
            // The dialog is shown at most once per explore view; if it was already shown, the user
            // is treated as having declined, so the default location is used on the next call.
            if (!exploreView.getEnableLocationDlgShown()) {
                if (exploreView.getFlipperItem() > 0) {
                    showLocationDialog();
                } else {
                    // shown later by initLayoutMetrics()
                    pendingLocationDialog = true;
                }
            } else {
                markLocationDisabled();
            }
            // The dialog path never loads now; loading resumes through deferLoad/resume or
            // loadWithDefaultLocation.
            isReady = false;
            
            Logger.verbose("NearbyResultView", "readyForLoadingData  show the enable service dialog, just return false");
        }
        return isReady;
    }
    
    /**
     * Needed because isReadyForLoad postpones the dialog while the flipper is on its first item;
     * this shows it once layout allows, and only if no other call has shown it.
     */
    public void initLayoutMetrics() {
        if (!exploreView.getEnableLocationDlgShown() && pendingLocationDialog) {
            showLocationDialog();
            pendingLocationDialog = false;
        }
        
    }
    
    /**
     * Lets resume rerun isReadyForLoad and loadData rather than trigger a full refresh.
     */
    public void deferLoad() {
        locationDialogPending = false;
        resumeLoad = true;
    }
    
    public void loadWithDefaultLocation() {
        locationDialogPending = false;
        useDefaultLocation();
        loadData();
    }
    
    public void markLocationDisabled() {
        locationDisabled = true;
        locationDialogPending = true;
    }
    
    /**
     * The view is marked as having shown the dialog before show(), so a second load does not open
     * another one; if show() throws, the mark and locationDialogPending are cleared so a later
     * call can try again.
     */
    public void showLocationDialog() {
        exploreView.setEnableLocationDlgShown(true);
        exploreView.stopResults();
        AlertDialog dlg = new AlertDialog.Builder(context3)
                .setTitle(R.string.location_setting_title)
                .setMessage(R.string.explore_nearby_open_location)
                .setPositiveButton(R.string.button_text_ok,
                        new OkClickListener(this))
                        .setCancelable(true)
                        .setOnCancelListener(
                                new CancelClickListener(this)).create();
        
        try {
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
            locationDialogPending = false;
            exploreView.setEnableLocationDlgShown(false);
        }
        
    }
    
    /*
     * use a default location if can't get the location and locationDetectorException occurs
     */
    public void useDefaultLocation() {
        Logger.debug("NearbyResultView", "useDefaultLocation");
        Location location = new Location("location_provider_default_location");
        // HardCoded by Longitude and Latitude
        location.setLatitude(37.794166);
        location.setLongitude(-122.402334);
        // Stored so that a later isReadyForLoad, loadAddress and openMapPicker all use the same
        // coordinates.
        lastLocation = location;
        
        loadPhotoFromLocation(location);
    }
    
    private void initLocationDetector() {
        if (locationListener == null) {
            locationListener = new LocationChangedListener(this);
        }
        if (locationDetector == null) {
            locationDetector = new LocationDetector(locationListener);
        }
    }
    
    /**
     * 
     * get the current best location, return true if get the location or false need to wait
     */
    private boolean getCurrentLocation() {
        boolean isReady = true;
        Location location = null;
        
        try {
            locationDetector.isLocationEnabled();
            location = locationDetector.getCurrentLocation(Looper.getMainLooper(), context3);
        } catch (Exception e) {
            if (e instanceof LocationDetectorException) {
                LocationDetectorException le = (LocationDetectorException) e;
                
                // A missing location service is expected here; the default location is used instead.
                if (le.code == ExceptionType.noLocationServiceException) {
                    Logger.debug("NearbyResultView", "get noLocationServiceException from LocationDetector:", e);
                } else {
                    Logger.warn("NearbyResultView", "Unexpected LocationDetectorException from LocationDetector:", e);
                }
            } else {
                Logger.warn("NearbyResultView", "Unexpected exception from LocationDetector:", e);
            }
            
            Logger.verbose("NearbyResultView", "getCurrentLocation  an exception is thrown when call Location detector, just use default location");
            
            useDefaultLocation();
            return isReady;
        }
        
        // Stored even when null, so the next isReadyForLoad skips the lastLocation branch and asks
        // the detector again.
        lastLocation = location;
        
        if (location != null) {
            Logger.verbose("NearbyResultView", "getCurrentLocation  last know location is " + location);
            loadPhotoFromLocation(location);
            
        } else {
            Logger.verbose("NearbyResultView", "cannot get the last know location, need wait, return false");
            isReady = false;
        }
        return isReady;
    }
    
    /**
     * Callers store the location in lastLocation first, because loadAddress reads that field
     * rather than this parameter.
     */
    private void loadPhotoFromLocation(Location location) {
        
        if (location == null) {
            Logger.error("NearbyResultView", "loadPhotoFromLocation  location should not be null");
            
            return;
        }
        
        suppressNumberText = false;
        loadAddress();
        
        String latitude = String.valueOf(location.getLatitude());
        String longitude = String.valueOf(location.getLongitude());
        
        // The sort value is sent as an enum ordinal, so reordering PhotoSearchSort changes the
        // query.
        int sort = PhotoSearchSort.MOST_INTERESTING.ordinal();
        if (sortMode != NearbySort.POPULAR) {
            sort = PhotoSearchSort.MOST_RECENT.ordinal();
        }
        // Truncates the float zoom, so 13.9 becomes 13.
        int zoom = (int) zoomLevel;
        // PhotoSearchParams takes longitude before latitude.
        PhotoSearchParams params = new PhotoSearchParams(sort, String.valueOf(longitude), String.valueOf(latitude),
                zoom);
        
        Logger.debug("NearbyResultView", "loadPhotoFromLocation  lon:" + longitude + " lat:" + latitude + " zoom:" + zoomLevel);
        
        //load data
        ((SearchDataContext) ((DataContextProxy) dataContext).getDataContextImpl()).search(null, params);
        
    }
    
    /**
     * Two nulls count as the same and one null as different; otherwise both deltas must be
     * strictly below threshold, so with 0.000001 a latitude shift of 0.000002 counts as a new
     * location.
     */
    private boolean isSameLocation(Location location1, Location location2, double threshold) {
        boolean sameLocation = true;
        if (location1 == null) {
            if (location2 != null) {
                sameLocation = false;
            }
        } else {
            
            if (location2 == null) {
                sameLocation = false;
            } else if (!(Math.abs(location1.getLatitude() - location2.getLatitude()) < threshold && Math
                    .abs(location1.getLongitude() - location2.getLongitude()) < threshold)) {
                sameLocation = false;
            }
        }
        
        return sameLocation;
    }
    
    public void setLocation(double lat, double lon, float zoom, String address) {
        Logger.debug("NearbyResultView", "setLocation  lat:" + lat + " lon:" + lon + "  zoomLevel:" + zoom + "  address:" + address);
        
        Location location = new Location("location_provider_manually_choose");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Zoom is updated even when the location is unchanged, but an unchanged location triggers
        // no reload.
        zoomLevel = zoom;
        
        if (!isSameLocation(lastLocation, location, 0.000001)) {
            // Before init, the location is only stored, so the first isReadyForLoad picks it up
            // through the lastLocation branch.
            if (getIsInited()) {
                reset();
                lastLocation = location;
                onRefresh(true);
            } else {
                lastLocation = location;
            }
            
        }
        
        Analytics.logEvent("nearby_choose_location", (Map) null);
        
    }
    
    public void openMapPicker() {
        
        // Same fallback coordinates as useDefaultLocation, used when no location has been chosen
        // yet.
        double lat = 37.794166;
        double lon = -122.402334;
        if (lastLocation != null) {
            lat = lastLocation.getLatitude();
            lon = lastLocation.getLongitude();
        }
        
        Intent intent = new Intent();
        intent.setClass(context3, NearbyMapActivity.class);
        intent.putExtra("map_view_display_latitude", lat);
        intent.putExtra("map_view_display_longitude", lon);
        intent.putExtra("map_view_zoom_level", zoomLevel);
        // Started through the explore view's activity with request code 1.
        exploreView.activity.startActivityForResult(intent, 1);
    }
    
    BaseTask addressTask = null;
    
    /**
     * Only drops the reference; a task already submitted keeps running.
     */
    private void clearAddressTask() {
        addressTask = null;
    }
    
    @Override
    protected void clearNumberText() {
        
    }
    
    private void loadAddress() {
        if (lastLocation != null) {
            double lat = lastLocation.getLatitude();
            double lon = lastLocation.getLongitude();
            
            final FindLocationTask task = FindLocationTask.create(context3, new AddressLoadCallback(this), null,
                    DatabaseIdentity.FindLocationIdentity.create(application.getActiveAccountId(), lat, lon));
            TaskDispatcher.getInstance().submit(task);
            this.addressTask = task;
        } else {
            Logger.error("NearbyResultView", "laodAddressFrom  the location should not be null");
        }
    }
    
    @Override
    public void reset() {
        
        suppressNumberText = false;
        super.reset();
    }
    
    @Override
    public void resume() {
        
        // Refreshes only when no dialog is pending, no load is waiting for a location
        // (suppressNumberText false) and no location is stored.
        if (!locationDialogPending && !suppressNumberText && lastLocation == null) {
            Logger.verbose("NearbyResultView", "resume  the new location is not null, refresh");
            
            reset();
            onRefresh(true);
            
        } else {
            if (resumeLoad) {
                Logger.verbose("NearbyResultView", "resume  continue load data");
                // The ready flag is ignored; loadData runs even when isReadyForLoad could not get
                // a location.
                isReadyForLoad();
                loadData();
                resumeLoad = false;
            } else {
                super.resume();
            }
        }
    }
    
}
