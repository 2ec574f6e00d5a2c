/*
 * Click toggle that flips the fragment's filters flag and then refreshes its label from the new
 * value.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

/** Turns the photo filters on or off. */
class PhotoFiltersListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    PhotoFiltersListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.filtersEnabled = !fragment.filtersEnabled;
        fragment.updateFiltersText();
    }
}
