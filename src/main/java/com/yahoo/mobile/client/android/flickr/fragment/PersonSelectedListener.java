/*
 * Callback for a person chosen from a people list, implemented by whichever screen receives the
 * choice.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

public interface PersonSelectedListener {
    /**
     * Called when a person is selected
     * @param person The person, or null
     */
    void onPersonSelected(FlickrPerson person);
}
