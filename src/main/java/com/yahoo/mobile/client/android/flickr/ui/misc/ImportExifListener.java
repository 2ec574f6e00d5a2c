/*
 * Click toggle that flips the fragment's EXIF flag, saves the new value in the application
 * settings and then refreshes the label.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/** Turns importing EXIF data on or off; the setting is stored as 1 or 0. */
class ImportExifListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    ImportExifListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.importExifEnabled = !fragment.importExifEnabled;
        // Saved after the flip, so the stored value and the label always agree.
        FlickrApplication.getInstance().setImportExif(fragment.importExifEnabled ? 1 : 0);
        fragment.updateImportExifText();
    }
}
