/*
 * Shows one list picker in a dialog, choosing privacy, safety, account or location from the
 * dialogType argument. onCreate builds the adapter for that type, and onCreateView shows the
 * matching list, title and header buttons. In location mode, setSearchQuery sends text to a
 * VenueSearcher whose results come back through onVenues and onError. With no query, device
 * locations are also requested from the geo-location cache, and onCancel removes that listener.
 * Item taps for every type go to one click listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.LocationListAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.ShareAccountAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.StringArrayAdapter;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth2.VenueListener;
import com.yahoo.mobile.client.android.flickr.auth2.VenueSearcher;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GeoLocationListener;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Arrays;
import java.util.List;

public class ListDialogFragment extends DialogFragment implements VenueListener {
    private final static String TAG = ListDialogFragment.class.getSimpleName();

    /**
     * Stores the starting query and the coordinates that both the venue search and the
     * device-location request use.
     */
    public static final ListDialogFragment newLocationInstance(String query,
            double latitude, double longitude) {
        ListDialogFragment frag = new ListDialogFragment();

        Bundle args = new Bundle();
        args.putInt("dialogType", TYPE_LOCATION);
        args.putString("dialogQuery", query);
        args.putDouble("dialogLatitude", latitude);
        args.putDouble("dialogLongitude", longitude);
        frag.setArguments(args);
        return frag;
    }

    public static ListDialogFragment newAccountInstance(ShareAccountInfo[] accountInfos, ShareAccountInfo current) {
        ListDialogFragment frag = new ListDialogFragment();

        Bundle args = new Bundle();
        args.putInt("dialogType", TYPE_ACCOUNT);
        args.putParcelableArray("dialogData", accountInfos);
        // Stores the index of the entry equal to current; with several matches the last one wins,
        // and with none the key is missing, so onCreate falls back to -1.
        for (int i = 0; i < accountInfos.length; i++) {
            if (accountInfos[i].equals(current)) {
                args.putInt("dialogCurrentData", i);
            }
        }
        frag.setArguments(args);
        return frag;
    }

    /**
     * Values of the dialogType argument; with any other value onCreate builds no adapter and
     * onCreateView attaches none.
     */
    private final static int TYPE_PRIVACY = 1;
    private final static int TYPE_LOCATION = 2;
    private final static int TYPE_SAFETY = 3;
    private final static int TYPE_ACCOUNT = 4;

    private StringArrayAdapter privacyAdapter;
    private StringArrayAdapter safetyAdapter;
    ShareAccountAdapter accountAdapter;

    LocationListAdapter locationAdapter;
    private VenueSearcher locationSearch;

    int dialogType;

    private String searchQuery;
    double latitude;
    double longitude;

    FlickrDataHub appSession;

    /**
     * Set only when the host activity implements LocationSelectionListener; otherwise it stays
     * null.
     */
    LocationSelectionListener callbacks;
    /**
     * The same instance goes to requestLocations in onCreate and removeListener in onCancel,
     * together with the same coordinates, so the removal matches the registration.
     */
    GeoLocationListener locationListener = new LocationUpdateListenerImpl(ListDialogFragment.this);

    @Override
    public void onCancel(DialogInterface dialog) {
        // stop receiving device location updates
        if (dialogType == TYPE_LOCATION && appSession != null && locationListener != null) {
            appSession.geoLocationCache.removeListener(latitude, longitude,
                    locationListener);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LocationSelectionListener) {
            callbacks = (LocationSelectionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        dialogType = args.getInt("dialogType");
        // Default style for every type; the location branch replaces it below.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        FragmentActivity activity = getActivity();
        appSession = FlickrConfig.getLoaderForUser(activity);

        switch (dialogType) {
            case TYPE_PRIVACY:
                // If no current value was stored, -1 is passed as the selected index.
                int privacyId = args.getInt("dialogCurrentData", -1);
                privacyAdapter = new StringArrayAdapter(getActivity(), R.array.privacy_preference);
                privacyAdapter.setSelectedIndex(privacyId);
                break;
            case TYPE_SAFETY:
                int safetyId = args.getInt("dialogCurrentData", -1);
                boolean isVideo = args.getBoolean("isVideo", false);
                // isVideo defaults to false, so without it the photo safety list is shown.
                int array = isVideo ? R.array.safety_preference_video : R.array.safety_preference;
                safetyAdapter = new StringArrayAdapter(getActivity(), array);
                safetyAdapter.setSelectedIndex(safetyId);
                break;
            case TYPE_ACCOUNT:
                ShareAccountInfo[] accountData = (ShareAccountInfo[]) args
                        .getParcelableArray("dialogData");
                int index = args.getInt("dialogCurrentData", -1);
                List<ShareAccountInfo> list = Arrays.asList(accountData);
                accountAdapter = new ShareAccountAdapter(getActivity(), list);
                accountAdapter.setSelectedIndex(index);
                break;
            case TYPE_LOCATION:
                setStyle(DialogFragment.STYLE_NO_FRAME,
                        R.style.FlickrTheme_Light_NoFullscreen);

                // The adapter and the searcher must exist before setSearchQuery, which uses both.
                locationAdapter = new LocationListAdapter(activity);

                this.latitude = args.getDouble("dialogLatitude");
                this.longitude = args.getDouble("dialogLongitude");
                String query = args.getString("dialogQuery");

                locationSearch = new VenueSearcher(activity, this);

                setSearchQuery(query);

                // if we arrived without text to search, then begin retrieving
                // device location
                if (appSession != null && TextUtil.isBlank(searchQuery)) {
                    // Device location is requested only when there is no query to search and a
                    // session was found.
                    appSession.geoLocationCache.requestLocations(
                            latitude, longitude, locationListener);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_dialog, container,
                false);

        ViewGroup emptyStateContainer = (ViewGroup) view.findViewById(R.id.fragment_profile_empty_page);
        // This dialog never shows the empty page.
        emptyStateContainer.setVisibility(View.GONE);

        ListView listView = (ListView) view.findViewById(R.id.fragment_upload_dialog_list);
        ExpandableListView expandableListView = (ExpandableListView) view
                .findViewById(R.id.fragment_upload_dialog_expandable_list);

        FlickrHeaderView headerView = (FlickrHeaderView) view.findViewById(R.id.fragment_upload_title_container);
        // Header buttons start hidden; only the location branch shows them again.
        headerView.setActionVisible(false);
        headerView.setCloseVisible(false);

        SearchView searchView = (SearchView) view.findViewById(R.id.fragment_upload_dialog_search);
        ImageView foursquareView = (ImageView) view
                .findViewById(R.id.fragment_upload_foursquare_attribution);

        switch (dialogType) {
            case TYPE_SAFETY:
                headerView.setTitle(R.string.preference_safety_level_title);

                expandableListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(safetyAdapter);
                break;
            case TYPE_PRIVACY:
                headerView.setTitle(R.string.preference_privacy_header);

                expandableListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(privacyAdapter);
                break;
            case TYPE_LOCATION:
                headerView.setCloseVisible(true);
                headerView.setCloseListener(new HeaderActionListener(this));

                // with an existing query, offer to remove the location
                if (!TextUtil.isBlank(searchQuery)) {
                    // The action button is wired below to HeaderCloseListener and appears only
                    // when a location query already exists. setQuery with false fills in the field
                    // without submitting it.
                    headerView.setActionVisible(true);
                    headerView.setActionText(R.string.media_upload_remove_location);

                    searchView.setQuery(searchQuery, false);
                }

                headerView.setTitle(R.string.media_upload_add_a_location);

                // setup our search
                searchView.setIconifiedByDefault(false);
                searchView.setQueryHint(getResources().getString(
                        R.string.media_upload_search_hint));
                searchView.setVisibility(View.VISIBLE);
                searchView.setOnQueryTextListener(new SearchQueryListener(
                        ListDialogFragment.this));

                headerView.setActionListener(new HeaderCloseListener(
                        ListDialogFragment.this));
                foursquareView.setVisibility(View.VISIBLE);

                expandableListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // Disables the Divider being drawn in between the list entries
                listView.setDivider(null);
                listView.setAdapter(locationAdapter);
                break;
            case TYPE_ACCOUNT:
                expandableListView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                headerView.setTitle(R.string.select_account);
                listView.setAdapter(accountAdapter);
                break;
        }

        // Set for every dialog type, location results included.
        listView.setOnItemClickListener(new DialogItemClickListener(this));

        // resize the view when the soft keyboard is shown
        Dialog dialog = getDialog();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Tapping outside cancels the dialog, which runs onCancel and, for locations, removes
            // the device-location listener.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

     /**
      * Works only in location mode, where locationSearch and locationAdapter are set. A blank
      * query still searches, with an empty string, and turns search mode off. Any other text is
      * searched as given with search mode on. In both cases the adapter is then switched to its
      * searching state.
      */
     void setSearchQuery(String query) {
        searchQuery = query;
        if (TextUtil.isBlank(searchQuery)) {
            locationSearch.searchVenues("", latitude, longitude);
            locationAdapter.setSearchMode(false);
        }
        else {
            locationSearch.searchVenues(searchQuery, latitude, longitude);
            locationAdapter.setSearchMode(true);
        }
        locationAdapter.showSearching();
    }

    @Override
    public final void onVenues(List<LocationInfo> latestResults) {
        // Ignored outside location mode, where there is no location adapter.
        if (locationAdapter == null) {
            return;
        }
        // A null or empty result clears the list instead of keeping the earlier venues.
        if (latestResults == null || latestResults.isEmpty()) {
            locationAdapter.clearVenues();
        }
        else {
            locationAdapter.setVenues(latestResults);
        }
    }

    @Override
    public final void onError() {
        // A failed search also clears the venues, so earlier results do not stay on screen.
        if (locationAdapter != null) {
            locationAdapter.clearVenues();
        }
    }

}
