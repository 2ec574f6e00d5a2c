/*
 * Lets the user type a venue query and lists matching venues near a latitude and longitude passed
 * in the launching intent, one tappable row each. Each qualifying text change starts a
 * FoursquareSearchTask with this activity as listener. The task's callback rebuilds the row views
 * and the venues list in the same order, so a row's tag is its index into venues. selectVenue
 * returns the chosen venue as INTENT_SELECTED_VENUE with RESULT_OK and finishes.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddVenueSearchListActivity extends Activity implements TextWatcher,
        FoursquareVenueListener {

    private List<VenueDataItem> venues;

    private LinearLayout venuesView;
    private View noResultsView;
    private View loadingView;

    private EditText searchEditText;

    private FoursquareSearchTask searchTask;

    /**
     * The last query sent to a search; a query equal to it under Analytics.isEqual is not searched
     * again.
     */
    private String lastQuery = "";

    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_venue_search_list_view);

        venues = new ArrayList<VenueDataItem>();
        venuesView = (LinearLayout) findViewById(R.id.venues_view);
        noResultsView = findViewById(R.id.no_results_textview);
        loadingView = findViewById(R.id.loading_progress);

        searchEditText = (EditText) findViewById(R.id.add_venue_search_edit_text);
        searchEditText.addTextChangedListener(this);

        Intent intent = getIntent();
        // Searches need both coordinates, so if either extra is missing the caller gets
        // RESULT_CANCELED and the activity finishes.
        if (!intent.hasExtra(AddVenueView.INTENT_PARAM_LATITUDE)
                || !intent.hasExtra(AddVenueView.INTENT_PARAM_LONGITUDE)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        // getDoubleExtra falls back to 0.0 for a missing extra.
        latitude = intent.getDoubleExtra(AddVenueView.INTENT_PARAM_LATITUDE, 0.0);
        longitude = intent.getDoubleExtra(AddVenueView.INTENT_PARAM_LONGITUDE, 0.0);
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public void afterTextChanged(Editable s) {
        // The trimmed query must have two or more characters and differ from the last search:
        // typing "c" does nothing, "ca" searches, and "ca " trims back to "ca" and does not search
        // again.
        String query = s.toString().trim();
        if (query.length() >= 2) {
            if (!Analytics.isEqual(query, lastQuery)) {
                lastQuery = query;
                searchVenues(query);
            }
        }
    }

    private void searchVenues(String q) {
        // Before its replacement starts, the previous task is detached from this activity and
        // cancelled, so only the newest search is wired to these callbacks.
        if (searchTask != null) {
            searchTask.removeListener(this);
            searchTask.cancel(true);
        }
        searchTask = new FoursquareSearchTask(q, latitude, longitude);
        searchTask.addListener(this);
        searchTask.execute();

        Logger.debug("AddVenueSearchListActivity", "show loading icon");
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFoursquareVenues(List<FoursquareVenueResponse> venues) {
        // Rows and the backing list are cleared together and refilled in the same order, which
        // keeps each row's tag equal to its venue's position in venues.
        venuesView.removeAllViews();
        this.venues.clear();

        Logger.debug("AddVenueSearchListActivity", "venues size = " + (venues == null ? 0 : venues.size()));
        // A null list shows the no-results view; an empty non-null list shows only the header and
        // footer rows.
        if (venues != null) {
            noResultsView.setVisibility(View.GONE);

            addHeaderRow();

            int index = 0;
            for (FoursquareVenueResponse venue : venues) {
                this.venues.add(venue);
                addVenueRow(index, venue);
                index++;
            }
            View.inflate(this, R.layout.add_venue_foursquare_venues_footer_table_row, venuesView);
        } else {
            noResultsView.setVisibility(View.VISIBLE);
        }

        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFoursquareError(Exception ex) {
        // On error the no-results view appears only when nothing is listed; rows from an earlier
        // search stay in place.
        if (venues.size() == 0) {
            noResultsView.setVisibility(View.VISIBLE);
        }

        loadingView.setVisibility(View.GONE);
    }

    private void addHeaderRow() {
        TableRow row = (TableRow) View.inflate(this, R.layout.add_venue_list_header_table_row, null);
        TextView header = (TextView) row.findViewById(R.id.list_header);
        header.setText(R.string.photo_add_venue_list_header);
        venuesView.addView(row);
    }

    private void addVenueRow(int index, VenueDataItem venue) {
        TableRow row = (TableRow) View.inflate(this, R.layout.add_venue_foursquare_venue_table_row, null);

        TextView nameTextView = (TextView) row.findViewById(R.id.venue_name);
        nameTextView.setText(venue.getName());

        TextView addressTextView = (TextView) row.findViewById(R.id.venue_address);
        addressTextView.setText(venue.getAddress());
        addressTextView.setVisibility(View.VISIBLE);

        // The tag is the index selectVenue uses to find this venue in venues.
        row.setTag(index);
        row.setOnClickListener(new SearchVenueClickListener(this));

        venuesView.addView(row);
    }

    final void selectVenue(View v) {
        Analytics.hideKeyboard(this);

        // The clicked row's tag indexes venues; the venue is changed in place before being
        // returned.
        VenueDataItem venue = venues.get((Integer) v.getTag());
        Intent intent = new Intent();
        // A venue with both coordinates at zero is treated as having no location and is
        // given the search point instead.
        if (venue.getLongitude() == 0.0 && venue.getLatitude() == 0.0) {
            // no valid venue location, use the picked up location
            venue.setLongitude(longitude);
            venue.setLatitude(latitude);
        }
        intent.putExtra(AddVenueView.INTENT_SELECTED_VENUE, (Parcelable) venue);
        setResult(RESULT_OK, intent);

        finish();
    }
}
