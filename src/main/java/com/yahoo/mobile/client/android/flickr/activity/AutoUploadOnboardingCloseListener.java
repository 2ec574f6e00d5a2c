/*
 * Handles a click that closes the onboarding activity: it clears the activity's initiallyOn flag
 * first, then finishes the activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

final class AutoUploadOnboardingCloseListener implements View.OnClickListener {
	private AutoUploadOnboardingActivity activity;

	AutoUploadOnboardingCloseListener(AutoUploadOnboardingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.initiallyOn = false;
		this.activity.finish();
	}
}
