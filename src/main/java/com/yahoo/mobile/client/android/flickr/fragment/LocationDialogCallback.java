/*
 * Answers the location-off dialog: confirm opens location settings for the upload fragment,
 * passing 300, while cancel goes ahead to the upload fragment's location dialog anyway.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.LocationSettings;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class LocationDialogCallback implements DialogCallback {
  private LocationClickListener clickListener;

	LocationDialogCallback(LocationClickListener clickListener) {
	  this.clickListener = clickListener;
	}

	@Override
	public final void onConfirm(String value) {
	  LocationSettings
      .openLocationSettings(clickListener.fragment, 300);
  }

	@Override
  public final void onCancel() {
	  clickListener.fragment.showLocationDialog();
  }
}
