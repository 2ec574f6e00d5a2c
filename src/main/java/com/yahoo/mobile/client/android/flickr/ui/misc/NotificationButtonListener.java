/*
 * Click listener that opens the notification settings at page index 0, using the settings
 * fragment's fragment manager.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

/** Opens the first page of the notification settings. */
class NotificationButtonListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    NotificationButtonListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NotificationsSettingsFragment.show(fragment.getFragmentManager(), 0);
    }
}
