/*
 * Dialog callback whose confirm starts PrivacyPreferenceActivity from the held activity, whatever
 * the tag is, and whose cancel does nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.activity.preference.PrivacyPreferenceActivity;

/**
 * Opens the privacy preferences screen.
 */
final class PrivacyLinkHandler implements DialogCallback {
	private Activity activity;
	
	PrivacyLinkHandler(Activity activity) {
    	this.activity = activity;
    }

	@Override
	public final void onConfirm(String tag) {
    	activity.startActivity(new Intent(activity, PrivacyPreferenceActivity.class));
    }

	/* Does not need to be implemented. */
	@Override
	public final void onCancel() { }
}
