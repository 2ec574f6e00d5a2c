/*
 * Click handler for the save-to-gallery row that toggles a flag held on the settings fragment.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

/** Turns saving uploads to the gallery on or off. */
class SaveToGalleryListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    SaveToGalleryListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The flag is flipped in place; updateSaveToGalleryText must follow so the label matches
        // the new value.
        fragment.saveToGalleryEnabled = !fragment.saveToGalleryEnabled;
        fragment.updateSaveToGalleryText();
    }
}
