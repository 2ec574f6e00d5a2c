package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

/**
 * Interface for listeners interested in location selection of the List Dialog widget.
 */
public interface LocationSelectionListener {

    /**
     * Called when a location is selected or cleared by the user.
     *
     * @param location
     *            the location selected by the user or cleared if set to null
     */
    void onLocationSelected(LocationInfo location);
}
