/*
 * Forwards a tap on a share service row to the fragment's onItemClicked with the tapped view and
 * its position; the id argument is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {
    private final ShareSettingsFragment fragment;

    ShareItemClickListener(ShareSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onItemClicked(view, position);
    }
}
