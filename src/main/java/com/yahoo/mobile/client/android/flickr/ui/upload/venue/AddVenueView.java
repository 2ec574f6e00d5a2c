/*
 * Builds the venue picker list. It takes a location from the intent's coordinates or from a
 * LocationDetector, fetches Flickr venues and then Foursquare venues for it, and shows them under
 * section headers with the preselected venue marked. The host activity is cast to the refresh,
 * Flickr and Foursquare listener types and relays their callbacks back here, so it must implement
 * all three. retrieveFlickrVenues starts the chain, onFlickrTaskDone starts
 * retrieveFoursquareVenues, and that step's callback ends in fillVenuesList. The two retrieving
 * flags mark the step in flight, keep the spinner up until both clear, and tell reloadVenues which
 * step to restart after a pause.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.upload.PreviewImageView;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector.LocationChangeCallback;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector.LocationDetectorException;
import com.yahoo.mobile.client.android.flickr.util.LocationDetector.LocationDetectorException.ExceptionType;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import net.daldavik.pulltorefresh.library.PullToRefreshBase;
import net.daldavik.pulltorefresh.library.PullToRefreshScrollView;

public class AddVenueView extends LinearLayout {

    private LinearLayout venuesTableLayout;
    private VenueDataItem selectedVenue;
    /**
     * Venues in the order their rows were added, so a row's tag is an index here; fillVenuesList
     * rebuilds it.
     */
    private List<VenueDataItem> venueItems;
    private List<FoursquareVenueResponse> foursquareVenues;
    List<FlickrNeighbourhoodVenueResponse> neighbourhoodVenues;
    List<FlickrLocalityVenueResponse> localityVenues;
    /**
     * Set while its fetch step runs; hideLoading keeps the spinner while either flag is true, and
     * each retrieve method returns early while its own flag is set.
     */
    private boolean foursquareRetrieving = false;
    private boolean flickrRetrieving = false;
    private LoadingViewHelper loadingHelper;
    private LocationDetector locationDetector;

    private FlickrVenueTask flickrTask;
    private FoursquareSearchTask foursquareTask;
    private PreviewImageView previewImageView;
    /**
     * Incremented before each Flickr request and turned into its id; since it is a double, the ids
     * read "1.0", "2.0" and so on.
     */
    private double requestCounter = 0;

    /**
     * A non-null location is needed by both fetches and by the zero-coordinate fallback in
     * selectVenue.
     */
    Location location;

    /**
     * Set on every call to readyForLoadingData; resume uses it to tell a location wait from a
     * fresh start.
     */
    private boolean waitingForLocation = false;
    /**
     * Limits the enable-location dialog to one showing for this view.
     */
    private boolean locationDialogShown = false;
    boolean showingLocationDialog = false;
    boolean pendingLoad = false;

    private boolean fromEdit = false;

    private LayoutInflater layoutInflater;

    public AddVenueView(Context context) {
        super(context);
        initView(context);
    }

    public AddVenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(11)
    public AddVenueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.add_venue_view, this, true);
    }

    protected Activity getActivity() {
        return (Activity) getContext();
    }

    public void init(Bundle savedInstanceState, boolean fromEdit) {
        this.fromEdit = fromEdit;
        previewImageView = (PreviewImageView) this.findViewById(R.id.edit_info_image_preview);
        previewImageView.setPreviewImage(getActivity().getIntent());

        // The lists are created here, not in the constructors, so init must run before any fetch
        // or callback.
        venueItems = new ArrayList<VenueDataItem>();
        foursquareVenues = new ArrayList<FoursquareVenueResponse>();
        neighbourhoodVenues = new ArrayList<FlickrNeighbourhoodVenueResponse>();
        localityVenues = new ArrayList<FlickrLocalityVenueResponse>();

        TextView searchEditText = (TextView) findViewById(R.id.add_venue_search_edit_text);
        searchEditText.setOnClickListener(new SearchEditTextClickListener(this));

        venuesTableLayout = (LinearLayout) findViewById(R.id.venues_table_layout);

        PullToRefreshScrollView venuesScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_scrollView);
        // The host activity must implement OnRefreshListener; in AddVenueActivity a pull calls
        // back into refreshVenues.
        venuesScrollView.setOnRefreshListener((PullToRefreshBase.OnRefreshListener) getActivity());

        View loadingView = findViewById(R.id.loading_progress);
        loadingHelper = new LoadingViewHelper(this, venuesScrollView, loadingView);

        Intent intent = getActivity().getIntent();
        // Coordinates in the intent take priority over the device location; only the latitude
        // extra is checked, and a missing longitude reads as 0.0.
        if (intent.hasExtra(AddVenueView.INTENT_PARAM_LATITUDE)) {
            location = new Location((String) null);
            location.setLatitude(intent.getDoubleExtra(AddVenueView.INTENT_PARAM_LATITUDE, 0.0));
            location.setLongitude(intent.getDoubleExtra(AddVenueView.INTENT_PARAM_LONGITUDE, 0.0));
        } else {
            // get the location from the location service
            locationDetector = new LocationDetector(getLocationChangedCallback());

            try {
                location = locationDetector.getCurrentLocation(getContext().getMainLooper(), getContext());
            } catch (LocationDetectorException e) {
                // A failure here goes to readyForLoadingData, which may use the current fix, show
                // a dialog asking to enable location, or fall back to the default coordinates.
                readyForLoadingData();
            }
        }

        showLoading();

        // A venue passed in is shown at once, under the header for its type, before any fetch
        // finishes; fillVenuesList later puts it first in its own section.
        if (getActivity().getIntent().hasExtra("venue_details_param")) {
            selectedVenue = (VenueDataItem) getActivity().getIntent().getParcelableExtra("venue_details_param");
            if (selectedVenue != null) {
                if (selectedVenue instanceof FoursquareVenueResponse) {
                    addHeaderRow(R.string.photo_add_venue_list_header, true);
                    addVenueRow(0, selectedVenue);
                } else if (selectedVenue instanceof FlickrLocalityVenueResponse) {
                    addHeaderRow(R.string.photo_add_venue_city_header, true);
                    addFlickrVenueRow(0, selectedVenue, false);
                } else {
                    addHeaderRow(R.string.photo_add_venue_neighborhood_header, true);
                    addFlickrVenueRow(0, selectedVenue, false);
                }
                venueItems.add(selectedVenue);
            }
        }
        // Set so that the first resume's reloadVenues takes its Flickr branch, which clears the
        // flag and starts the fetch; if it were left false, reloadVenues would do nothing.
        flickrRetrieving = true;
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // With RESULT_OK the returned intent becomes this activity's result unchanged and the
        // screen closes; any other outcome leaves the picker open.
        case AddVenueView.SEARCH_ACTIVITY_RESULT: {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(resultCode, data);
                getActivity().finish();
            }
            break;
        }
        }
    }

    private LocationChangeCallback getLocationChangedCallback() {
        LocationChangedListener locationChangedListener = new LocationChangedListener(this);
        return locationChangedListener;
    }

    final void checkUploadMode() {
        if (fromEdit && FlickrApplication.getInstance().getSupportMap() != 1) {
        }
    }

    /**
     * This is the pull-to-refresh path; it is ignored while a Flickr fetch is marked running,
     * because retrieveFlickrVenues returns early then.
     */
    public void refreshVenues() {

        retrieveFlickrVenues();
    }

    /**
     * With a location, restarts whichever fetch step was in flight. With a pending load, it tries
     * to get a location first. The third branch runs only with a null location while a dialog is
     * open or a location is awaited, and just drops the spinner. Otherwise refreshVenues ends in
     * the location-not-available toast.
     */
    public void resume() {
        if (location != null) {
            Logger.debug("AddVenueView", "resume  the new location is not null, refresh");
            reloadVenues();

        } else if (pendingLoad) {
            Logger.debug("AddVenueView", "resume  continue load data");
            // pendingLoad stays set when no location is ready yet, so a later resume tries again.
            if (readyForLoadingData()) {
                reloadVenues();
                pendingLoad = false;
            }
        } else if (showingLocationDialog || waitingForLocation || location != null) {
            Logger.debug("AddVenueView", "resume  unexpected status, hide loading icon");
            flickrRetrieving = false;
            foursquareRetrieving = false;
            hideLoading();
        } else {
            Logger.debug("AddVenueView",
                    "resume  not waiting location and the current location is null, refresh");
            flickrRetrieving = false;
            refreshVenues();
        }

    }

    final void reloadVenues() {
        checkUploadMode();
        // Each flag is cleared before its restart because the retrieve methods return early while
        // it is set; a Flickr restart clears the Foursquare flag too, since that chain runs
        // Foursquare again afterwards.
        if (flickrRetrieving) {
            flickrRetrieving = false;
            foursquareRetrieving = false;
            retrieveFlickrVenues();
        } else if (foursquareRetrieving) {
            foursquareRetrieving = false;
            retrieveFoursquareVenues();
        }
    }

    /**
     * The retrieving flags are left as they are so resume can restart the interrupted step; the
     * Foursquare task is detached from the activity but not cancelled.
     */
    public void pause() {
        if (locationDetector != null) {
            locationDetector.releaseLocationListener();
        }

        if (foursquareTask != null) {
            foursquareTask.removeListener((FoursquareVenueListener) getActivity());
        }

        if (flickrTask != null) {
            flickrTask.stopLoading();
        }
    }

    /**
     * Unlike pause, this cancels the Foursquare task, but only while its step is still marked
     * running.
     */
    public void destroy() {

        if (locationDetector != null) {
            locationDetector.releaseLocationListener();
        }
        if (foursquareTask != null && foursquareRetrieving) {
            foursquareTask.cancel(true);
        }
        if (flickrTask != null && flickrRetrieving) {
            flickrTask.stopLoading();
        }

    }

    protected void retrieveFlickrVenues() {
        if (flickrRetrieving) {
            Logger.debug("AddVenueView", "retrieveFlickVenues  is retrieving, simply return");
            return;
        } else if (location != null) {
            Logger.debug("AddVenueView", "retrieveFlickVenues  start loading");
            // Each call builds a new task with the host activity as listener, hands it to
            // TaskDispatcher and replaces the flickrTask reference.
            String requestId = String.valueOf(++requestCounter);

            flickrTask = new FlickrVenueTask((FlickrVenueListener) getActivity(), requestId,
                    location.getLatitude(), location.getLongitude());

            TaskDispatcher.getInstance().addTask(flickrTask);
            // The result lists are cleared here, before results arrive, so the list filled later
            // holds only this round's venues.
            startRetrieveFlickrVenues();
        } else {
            Logger.debug("AddVenueView", "retrieveFlickVenues  location not available");
            // With no location the user gets a toast and the spinner is hidden, which ends the
            // chain.
            Toast.makeText(getActivity(), R.string.photo_add_venue_not_available,
                    Toast.LENGTH_LONG).show();
            flickrRetrieving = false;
            hideLoading();
        }
    }

    public void onFlickrVenues(ArrayList<VenueDataItem> venues) {

        // Results are handed to FlickrVenuesRunnable on the UI thread.
        getActivity().runOnUiThread(new FlickrVenuesRunnable(this, venues));
    }

    private void startRetrieveFlickrVenues() {
        Logger.info("AddVenueView", "startRetrieveFlickrVenues()");
        foursquareVenues.clear();
        neighbourhoodVenues.clear();
        localityVenues.clear();
        flickrRetrieving = true;

        showLoading();
    }

    /**
     * Runs when the Flickr task reports done; the flag is cleared first so hideLoading can succeed
     * once the Foursquare step ends.
     */
    private void finishRetrieveFlickrVenues() {
        Logger.info("AddVenueView", "finishRetrieveFlickrVenues()");
        flickrRetrieving = false;
        retrieveFoursquareVenues();
    }

    protected void retrieveFoursquareVenues() {
        // Does nothing while a Foursquare fetch is marked running or when there is no location.
        if (foursquareRetrieving || location == null) {
            return;
        }

        foursquareTask = new FoursquareSearchTask(location.getLatitude(), location.getLongitude());
        foursquareTask.addListener((FoursquareVenueListener) getActivity());
        foursquareTask.execute();
        startRetrieveFoursquareVenues();
    }

    public void onFoursquareVenues(List<FoursquareVenueResponse> venues) {
        if (foursquareVenues == null) {
            foursquareVenues = new ArrayList<FoursquareVenueResponse>();
        }

        // Null results add nothing but still finish the step, so the list is rebuilt from whatever
        // Flickr venues arrived.
        if (venues != null) {
            foursquareVenues.addAll(venues);
        }

        finishRetrieveFoursquareVenues();
    }

    public void onFoursquareError(Exception ex) {
        // An error ends the step the same way results do, so the list still shows any Flickr
        // sections.
        finishRetrieveFoursquareVenues();
    }

    private void startRetrieveFoursquareVenues() {
        Logger.info("AddVenueView", "startRetrieveFoursquareVenues()");
        foursquareRetrieving = true;
    }

    private void finishRetrieveFoursquareVenues() {
        Logger.info("AddVenueView", "finishRetrieveFoursquareVenues()");
        // The flag must be false before hideLoading runs, because hideLoading returns early while
        // either flag is set.
        foursquareRetrieving = false;
        hideLoading();

        fillVenuesList();
    }

    /**
     * Rebuilds rows and venueItems together in section order: Foursquare, then neighbourhood, then
     * city, then a final header row with no text. index counts the tagged rows, so each row's tag
     * equals its venue's position in venueItems.
     */
    private void fillVenuesList() {
        Logger.info("AddVenueView", "fillVenuesList()");
        venuesTableLayout.removeAllViews();
        venueItems.clear();

        int index = 0;
        if (foursquareVenues != null && foursquareVenues.size() > 0) {
            addHeaderRow(R.string.photo_add_venue_list_header, true);

            // limit works out to min(size, MAX_LIST_SIZE): 8 venues give 8, and 20 give 15.
            int limit = foursquareVenues.size();
            if (limit < MAX_LIST_SIZE) {
                limit = foursquareVenues.size();
            } else {
                limit = MAX_LIST_SIZE;
            }

            int startPos = 0;
            // A Foursquare selected venue takes row 0, and the loop then starts at 1 reading i -
            // 1, so there are at most limit rows. With 20 venues that is the selection plus venues
            // 0 to 13, minus any whose id matches the selection.
            if (selectedVenue instanceof FoursquareVenueResponse) {
                venueItems.add(0, selectedVenue);
                addVenueRow(0, selectedVenue);
                startPos = 1;
                index = 1;
            }

            for (int i = startPos; i < limit; i++) {
                FoursquareVenueResponse venue = foursquareVenues.get(i - startPos);
                if (selectedVenue == null || !venue.id.equals(selectedVenue.id)) {
                    venueItems.add(index, venue);
                    addVenueRow(index++, venue);
                }
            }

            TableRow tableRow = (TableRow) View.inflate(this.getActivity(),
                    R.layout.add_venue_foursquare_venues_footer_table_row, null);
            venuesTableLayout.addView(tableRow);
        }

        if (neighbourhoodVenues.size() > 0) {
            addHeaderRow(R.string.photo_add_venue_neighborhood_header, false);

            // At most 4 neighbourhood venues are read; a selected neighbourhood venue goes first,
            // and any venue with its venueType is skipped.
            int limit = Math.min(neighbourhoodVenues.size(), 4);
            if (selectedVenue instanceof FlickrNeighbourhoodVenueResponse) {
                venueItems.add(index, selectedVenue);
                addFlickrVenueRow(index++, selectedVenue, false);
            }
            for (int i = 0; i < limit; i++) {
                FlickrNeighbourhoodVenueResponse venue = neighbourhoodVenues.get(i);
                if (selectedVenue == null
                        || !venue.venueType.equals(selectedVenue.venueType)) {
                    venueItems.add(index, venue);
                    addFlickrVenueRow(index++, venue, i == (limit - 1));
                }
            }
        }

        if (localityVenues.size() > 0) {
            addHeaderRow(R.string.photo_add_venue_city_header, false);

            // Only the first city venue is shown; index is not advanced after it because no tagged
            // row follows.
            FlickrLocalityVenueResponse venue = localityVenues.get(0);
            venueItems.add(index, venue);
            addFlickrVenueRow(index, venue, true);
        }

        addHeaderRow(-1, false);
    }

    private void addHeaderRow(int id, boolean isFirst) {
        TableRow row = (TableRow) View.inflate(this.getActivity(),
                R.layout.add_venue_list_header_table_row, null);

        TextView header = (TextView) row.findViewById(R.id.list_header);
        // A negative id, such as the -1 used for the closing row, leaves the header text as
        // inflated.
        if (id > -1) {
            header.setText(id);
        }
        venuesTableLayout.addView(row);
    }

    /**
     * Builds a row with name and address; the check mark is visible only when isSelectedVenue
     * matches, and the tag is the venue's index in venueItems.
     */
    private void addVenueRow(int index, VenueDataItem venue) {
        TableRow row = (TableRow) View.inflate(this.getActivity(),
                R.layout.add_venue_foursquare_venue_table_row, null);

        TextView nameTextView = (TextView) row.findViewById(R.id.venue_name);
        nameTextView.setText(venue.getName());

        ImageView selectedImageView = (ImageView) row.findViewById(R.id.selected_image_view);
        selectedImageView.setVisibility(View.INVISIBLE);

        if (isSelectedVenue(venue)) {
            selectedImageView.setVisibility(View.VISIBLE);
        }

        TextView addressTextView = (TextView) row.findViewById(R.id.venue_address);
        addressTextView.setText(venue.getAddress());
        addressTextView.setVisibility(View.VISIBLE);

        row.setTag(index);
        row.setOnClickListener(new FoursquareVenueClickListener(this));

        venuesTableLayout.addView(row);
    }

    private void addFlickrVenueRow(int index, VenueDataItem venue, boolean isBottom) {
        TableRow row = (TableRow) View.inflate(this.getActivity(),
                R.layout.add_venue_flickr_venue_table_row, null);

        TextView nameTextView = (TextView) row.findViewById(R.id.venue_name);
        nameTextView.setText(venue.getName());

        ImageView selectedImageView = (ImageView) row.findViewById(R.id.selected_image_view);
        selectedImageView.setVisibility(View.INVISIBLE);

        if (isSelectedVenue(venue)) {
            selectedImageView.setVisibility(View.VISIBLE);
        }

        row.setTag(index);
        row.setOnClickListener(new FlickrVenueClickListener(this));

        venuesTableLayout.addView(row);
    }

    /**
     * Compares ids, using venueType on whichever side lacks an id; only if either key is still
     * null does it compare names. For example, a neighbourhood venue with a null id and venueType
     * "x" matches a selection whose venueType is "x".
     */
    private boolean isSelectedVenue(VenueDataItem venue) {
        boolean selected = false;

        if (selectedVenue == null) {
            selected = false;
        } else {
            String selectedId = selectedVenue.id;
            if (selectedId == null) {
                selectedId = selectedVenue.venueType;
            }
            String id = venue.id;
            if (id == null) {
                id = venue.venueType;
            }

            if (id != null && selectedId != null) {
                if (id.equals(selectedId)) {
                    selected = true;
                }
            } else {
                if (selectedVenue.name.equals(venue.name)) {
                    selected = true;
                }
            }

        }
        return selected;
    }

    final void selectVenue(View v) {
        // The row's tag indexes venueItems; the venue, with coordinates filled in if they were
        // zero, goes back as a Parcelable and the host activity finishes.
        VenueDataItem venue = venueItems.get((Integer) v.getTag());
        Intent intent = new Intent();
        // Same rule as the search screen: both coordinates at zero count as no location
        // and are taken from the current location, which must be non-null here.
        if (venue.getLongitude() == 0.0 && venue.getLatitude() == 0.0) {
            // no valid venue location, use the picked up location
            Logger.error("AddVenueView", "Venue location is not valid. Using GPS postion.");
            venue.setLongitude(location.getLongitude());
            venue.setLatitude(location.getLatitude());
        }
        intent.putExtra(AddVenueView.INTENT_SELECTED_VENUE, (Parcelable) venue);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showLoading() {
        // Nothing is shown while loadingHelper reports itself visible.
        if (loadingHelper.isVisible()) {
            return;
        }

        findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // The spinner stays until both fetch steps have cleared their flags; then the progress
        // view and loadingHelper are both hidden.
        if (flickrRetrieving || foursquareRetrieving) {
            return;
        }

        findViewById(R.id.loading_progress).setVisibility(View.GONE);

        loadingHelper.hide();
    }

    public void onFlickrTaskDone(FlickrVenueTask task) {
        // Any finished Flickr task moves the chain on to Foursquare; the task argument is not
        // consulted.
        finishRetrieveFlickrVenues();
    }

    /**
     * Returns true when a location can be used now: one already held, the detector's current fix,
     * or the default once location is off and the dialog has been offered or the device has no
     * GPS. Returns false when the current fix is null or the enable-location dialog has just been
     * shown, so loading must be resumed later.
     */
    protected boolean readyForLoadingData() {
        boolean readyForLoadingData = true;
        waitingForLocation = true;
        if (location != null) {
            Logger.debug("AddVenueView", "readyForLoadingData  use the new location");
        } else if (locationDetector.isLocationEnabled()) {
            location = getCurrentLocation();
            if (location == null) {
                readyForLoadingData = false;
            }
        } else if (!locationDialogShown && this.hasGpsFeature()) {
            locationDialogShown = true;
            showingLocationDialog = true;
            AlertDialog locationDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.location_setting_title)
                    .setMessage(R.string.explore_nearby_open_location)
                    .setPositiveButton(R.string.ok, new LocationServiceOkListener(this)).setCancelable(true)
                    .setOnCancelListener(new LocationServiceCancelListener(this)).create();
            try {
                // If showing fails, the showing flag is cleared but the method still returns
                // false.
                locationDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                showingLocationDialog = false;
            }

            Logger.debug("AddVenueView",
                    "readyForLoadingData  show the enable service dialog, just return false");
            // we will wait for report from the alert dialog
            readyForLoadingData = false;
        } else {
            Logger.debug("AddVenueView",
                    "readdyForLoadingData  the location service is disabled and the dialod has been shown");
            location = getDefaultLocation();
        }
        return readyForLoadingData;
    }

    public boolean hasGpsFeature() {
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * Any exception from the detector yields the default location, while a null fix comes back as
     * null so that readyForLoadingData reports not ready.
     */
    private Location getCurrentLocation() {
        Location lastKnownLocation = null;

        try {
            // The detector's existing listener is released before a new location request is made.
            locationDetector.releaseLocationListener();
            lastKnownLocation = locationDetector.getCurrentLocation(Looper.getMainLooper(),
                    getActivity());
        } catch (Exception e) {
            if (e instanceof LocationDetectorException) {
                if (((LocationDetectorException) e).code == ExceptionType.noLocationServiceException) {
                    Logger.debug("AddVenueView", "get noLocationServiceException from LocationDetector:", e);
                } else {
                    Logger.info("AddVenueView", "Unexpected LocationDetectorException from LocationDetector:", e);
                }
            } else {
                Logger.info("AddVenueView", "Unexpected exception from LocationDetector:", e);
            }

            Logger.debug("AddVenueView",
                    "getCurrentLocation  an exception is thrown when call Location detector, just use default location");
            return getDefaultLocation();
        }

        if (lastKnownLocation != null) {
            Logger.debug("AddVenueView", "getCurrentLocation  last know location is "
                    + lastKnownLocation);
        } else {
            Logger.debug("AddVenueView",
                    "cannot get the last know location, need wait, return false");
            lastKnownLocation = null;
        }

        return lastKnownLocation;
    }

    /**
     * Fixed fallback coordinates under a named provider string, used when no real location can be
     * had.
     */
    public Location getDefaultLocation() {
        Logger.verbose("AddVenueView", "useDefaultLocation");

        Location loc = new Location("location_provider_default_location");
        loc.setLatitude(37.794166);
        loc.setLongitude(-122.402334);

        return loc;
    }

    /**
     * The request code that handleActivityResult acts on.
     */
    static final int SEARCH_ACTIVITY_RESULT = 1;

    public static final String INTENT_PARAM_LATITUDE = "intent_param_latitude";
    public static final String INTENT_PARAM_LONGITUDE = "intent_param_longitude";
    public static final String INTENT_SELECTED_VENUE = "selected_venue";
    /**
     * The cap on Foursquare rows in fillVenuesList.
     */
    private static final int MAX_LIST_SIZE = 15;

}
