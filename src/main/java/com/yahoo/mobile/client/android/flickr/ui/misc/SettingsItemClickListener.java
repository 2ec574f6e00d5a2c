/*
 * Forwards a tap on a notification settings row to the fragment's handleItemClick with the tapped
 * view and its position; the id argument is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;
import android.widget.AdapterView;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    private final NotificationsSettingsFragment fragment;

    SettingsItemClickListener(NotificationsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.handleItemClick(view, position);
    }
}
