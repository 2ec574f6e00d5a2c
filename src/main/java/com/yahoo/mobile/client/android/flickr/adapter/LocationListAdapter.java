/*
 * Builds a grouped list of upload locations from three result sets: venue results as LocationInfo,
 * and Flickr neighbourhood and locality results as FlickrLocation. The setters store results and
 * call rebuildItems, which flattens them into one items list and notifies the list view. That list
 * holds header strings, locations, a no-results string, or a single placeholder object for the
 * searching row. Each row's kind is read back from its entry's class, which picks the layout, the
 * view type and whether the row can be clicked. In search mode, once venue results have loaded,
 * only venues are listed.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrLocation;

import java.util.LinkedList;
import java.util.List;

public final class LocationListAdapter extends BaseAdapter {
    /**
     * Rows derived from the result lists: headers and the no-results text are Strings, and any
     * other non-location object renders as the search row.
     */
    private List<Object> items = new LinkedList<Object>();
    private List<LocationInfo> venueResults = new LinkedList<LocationInfo>();
    private List<FlickrLocation> neighbourhoodResults = new LinkedList<FlickrLocation>();
    private List<FlickrLocation> localityResults = new LinkedList<FlickrLocation>();
    private LayoutInflater inflater;
    /**
     * Together with resultsLoaded, switches rebuildItems to the venue-only list.
     */
    private boolean searchMode;
    /**
     * Set by setVenues and clearVenues, and cleared by showSearching.
     */
    private boolean resultsLoaded;
    private final String venueHeader;
    private final String neighbourhoodHeader;
    private final String cityHeader;
    private final String noResults;

    /**
     * Static, so the view type count is computed once and shared by every instance; -1 means not
     * yet computed.
     */
    private static int noLocationTypeCache = -1;

    public LocationListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        Resources res = context.getResources();

        noResults = res.getString(R.string.media_upload_search_no_results);
        venueHeader = res.getString(R.string.media_upload_location_venue);
        neighbourhoodHeader = res.getString(R.string.media_upload_location_neighbourhood);
        cityHeader = res.getString(R.string.media_upload_location_city);
    }

    @Override
    public final int getViewTypeCount() {
        if (noLocationTypeCache < 0) {
            noLocationTypeCache = LocationViewTypes.types().length;
        }

        return noLocationTypeCache;
    }

    @Override
    public final int getItemViewType(int position) {
        // Shifts the kind constant down by one to form the view type; Android needs view types
        // from 0 to getViewTypeCount() - 1.
        return getItemKind(position) - 1;
    }

    /**
     * Classifies a row by its entry's class: venue, Flickr location, header or no-results String,
     * and anything else as the search placeholder.
     */
    private int getItemKind(int position) {
        Object obj = items.get(position);

        if (obj instanceof LocationInfo) {
            return LocationViewTypes.FOURSQUARE;
        } else if (obj instanceof FlickrLocation) {
            return LocationViewTypes.FLICKR;
        } else if (obj instanceof String) {
            return LocationViewTypes.HEADER;
        } else {
            return LocationViewTypes.SEARCH;
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, so they change whenever rebuildItems reorders the rows.
        return position;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Only location rows are clickable; headers, the no-results row and the search row are
        // disabled.
        Object item = items.get(position);

        if (item instanceof LocationInfo) {
            return true;
        } else if (item instanceof FlickrLocation) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // The kind picks both the layout for a fresh view and the binding below; a recycled
        // convertView matches it because getItemViewType reports the same kind.
        int type = getItemKind(position);

        if (view == null) {
            if (type == LocationViewTypes.FOURSQUARE) {
                view = inflater.inflate(R.layout.media_upload_foursquare_location_item, parent, false);
            } else if (type == LocationViewTypes.FLICKR) {
                view = inflater.inflate(R.layout.media_upload_flickr_location_item, parent, false);
            } else if (type == LocationViewTypes.HEADER) {
                view = inflater.inflate(R.layout.media_upload_header_location_item, parent, false);
            } else {
                view = inflater.inflate(R.layout.media_upload_location_search_item, parent, false);
            }
        }

        // Search rows need no binding, so only the other three kinds are filled in.
        if (type == LocationViewTypes.FOURSQUARE) {

            Object item = items.get(position);
            LocationInfo location = (LocationInfo) item;

            final TextView nameView = (TextView) view.findViewById(R.id.fragment_upload_location_name);
            final TextView addressView = (TextView) view.findViewById(R.id.fragment_upload_location_address);

            addressView.setText(location.getAddress());

            nameView.setText(location.getName());

        } else if (type == LocationViewTypes.FLICKR) {

            Object item = items.get(position);
            FlickrLocation location = (FlickrLocation) item;

            final TextView nameView = (TextView) view.findViewById(R.id.fragment_upload_flickr_location_name);
            nameView.setText(location.getName());

        } else if (type == LocationViewTypes.HEADER) {

            final String headerText = (String) items.get(position);
            final TextView header = (TextView) view.findViewById(R.id.fragment_upload_location_header);
            final TextView noResultView = (TextView) view.findViewById(R.id.fragment_upload_no_result);
            // The no-results text is stored as a header String; an equal string hides the header
            // and shows the no-result view instead.
            if (headerText.equals(this.noResults)) {
                header.setVisibility(View.GONE);
                noResultView.setVisibility(View.VISIBLE);
            } else {
                header.setText(headerText);
                header.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public final void setVenues(List<LocationInfo> locations) {
        venueResults.clear();
        venueResults.addAll(locations);
        resultsLoaded = true; // we know we have loaded venue results
        rebuildItems();
    }

    public final void clearVenues() {
        venueResults.clear();
        // An empty venue set still counts as loaded, so search mode shows the no-results row
        // rather than the full grouped list.
        resultsLoaded = true;
        rebuildItems();
    }

    public final void setFlickrLocations(List<FlickrLocation> locations) {
        localityResults.clear();
        neighbourhoodResults.clear();
        // Only locality and neighbourhood entries are kept; other location types are dropped.
        for (FlickrLocation l : locations) {
            final Flickr.LocationType type = l.getType();
            switch (type) {
                case LOCALITY:
                    localityResults.add(l);
                    break;
                case NEIGHBOURHOOD:
                    neighbourhoodResults.add(l);
                    break;
            }
        }

        rebuildItems();
    }

    public final void clearFlickrLocations() {
        neighbourhoodResults.clear();
        localityResults.clear();

        rebuildItems();
    }

    public final void showSearching() {
        // a placeholder item shows the search row
        items.clear();
        // The lone placeholder falls through getItemKind to the search kind.
        items.add(new Object());
        // With results not loaded, a rebuild in search mode before venues arrive builds the full
        // grouped list instead of the venue-only one.
        resultsLoaded = false;
        notifyDataSetChanged();
    }

    /**
     * Venue rows are returned as they are; Flickr rows are converted with a null first argument
     * plus their woeid, name, address and coordinates; all other rows give null.
     */
    public final LocationInfo getLocationInfo(int position) {
        final Object item = items.get(position);
        if (item instanceof LocationInfo) {
            return (LocationInfo) item;
        } else if (item instanceof FlickrLocation) {
            final FlickrLocation flickrLocation = (FlickrLocation) item;
            return new LocationInfo(null,
                    flickrLocation.getWoeid(),
                    flickrLocation.getName(),
                    flickrLocation.getAddress(),
                    flickrLocation.getLatitude(),
                    flickrLocation.getLongitude());
        }
        return null;
    }

    public final void setSearchMode(boolean search) {
        searchMode = search;
        rebuildItems();
    }

    /**
     * Outside the venue-only case, each non-empty group gets its header, in the order venues,
     * neighbourhoods, cities. For example, 2 venues, no neighbourhoods and 3 localities give 7
     * rows: venue header, 2 venues, city header, 3 localities. Only when all three are empty is
     * the single no-results row added.
     */
    private void rebuildItems() {
        // Venue-only case: the venues under their header, or the no-results row when there are
        // none.
        if (searchMode && resultsLoaded) {
            items.clear();

            if (!venueResults.isEmpty()) {
                items.add(venueHeader);
                items.addAll(venueResults);
            } else {
                items.add(noResults);
            }

        } else {
            items.clear();

            boolean emptyV = venueResults.isEmpty();
            if (!emptyV) {
                items.add(venueHeader);
                items.addAll(venueResults);
            }

            boolean emptyN = neighbourhoodResults.isEmpty();
            if (!emptyN) {
                items.add(neighbourhoodHeader);
                items.addAll(neighbourhoodResults);
            }

            boolean emptyL = localityResults.isEmpty();
            if (!emptyL) {
                items.add(cityHeader);
                items.addAll(localityResults);
            }

            if (emptyV && emptyN && emptyL) {
                items.add(noResults);
            }
        }

        // Every rebuild notifies, so the list view always reflects the current items.
        notifyDataSetChanged();
    }
}
