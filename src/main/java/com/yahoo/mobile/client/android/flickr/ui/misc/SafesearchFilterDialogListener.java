/*
 * Answers a tap on a row of the safe search choice dialog: the row index is saved in the
 * application, the settings screen's value label is refreshed and the dialog closes.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/** Stores the chosen safe search filter (row of setting_safesearch_filter) and shows it. */
class SafesearchFilterDialogListener implements DialogInterface.OnClickListener {
    private final SettingsFragment fragment;

    SafesearchFilterDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The row position itself is stored as the value, so reordering the dialog's rows changes
        // what each stored number means.
        FlickrApplication.getInstance().setSafeSearch(which);
        // The label is rebuilt from the same index, so the stored value and the shown text stay in
        // step.
        fragment.safesearchFilterValueView.setText(fragment.getSafesearchFilterLabel(which));
        dialog.dismiss();
    }
}
