/*
 * Click listener that writes true into the activity's initiallyOn field and then finishes the
 * activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.view.View;

/**
 * The OK button of the auto-upload onboarding: auto-upload is turned on and the screen closes;
 * the activity saves the setting as it finishes.
 */
final class OnboardingDoneClickListener implements View.OnClickListener {
    private AutoUploadOnboardingActivity activity;

    OnboardingDoneClickListener(AutoUploadOnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Set before finish, so the value is in place when the activity stores the setting while
        // finishing.
        this.activity.initiallyOn = true;
        this.activity.finish();
    }
}
