/*
 * On click, checks whether location is turned off on the device; if so, shows a dialog offering
 * settings or cancel, handled by LocationDialogCallback, otherwise opens the upload fragment's
 * location dialog directly.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.LocationSettings;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;


import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;

final class LocationClickListener implements View.OnClickListener {
  /**
   * Package-visible so LocationDialogCallback can reach the fragment.
   */
  final MediaUploadFragment fragment;

  LocationClickListener(MediaUploadFragment fragment) {
    this.fragment = fragment;
  }

  @Override
	public final void onClick(View v) {
    FragmentActivity activity = fragment.getActivity();
    if (LocationSettings.isLocationOff(activity)) {
      final Dialog dialog = FavesDialogs.showDialog(activity,
          R.string.location_access_dialog_title,
          R.string.location_access_dialog_message,
          0,
          R.string.settings,
          R.string.cancel,
          new LocationDialogCallback(this));
      dialog.show();
    } else {
      fragment.showLocationDialog();
    }
  }
}
