package com.yahoo.mobile.client.android.flickr.fragment.overlay;

/**
 * Interface to handle callbacks from clicking on options in this overlay.
 */
public interface OptionCallback {

    /**
     * The menu option has been selected.
     *
     * @param id The menu item id being selected.
     */
    void onOptionSelected(int id);

}
