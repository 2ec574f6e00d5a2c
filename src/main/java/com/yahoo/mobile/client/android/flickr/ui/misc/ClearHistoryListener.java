/*
 * Click listener that asks the settings fragment to show its clear-history confirmation instead of
 * clearing anything itself.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.view.View;

class ClearHistoryListener implements View.OnClickListener {
    private final SettingsFragment fragment;

    ClearHistoryListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showClearHistoryDialog();
    }
}
