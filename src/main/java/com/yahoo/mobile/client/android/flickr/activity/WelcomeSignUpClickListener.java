/*
 * Opens LaunchActivity in sign-up mode with request code 0 and logs that sign-in started. A
 * pending next intent is forwarded with EXTRA_LAUNCH_MAIN_ON_FINISH set to false, then cleared on
 * the activity so it is forwarded only once.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;

/**
 * Start activity for launching sign-up activity
 */
final class WelcomeSignUpClickListener implements View.OnClickListener {
    private WelcomeActivity activity;

    WelcomeSignUpClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(activity, LaunchActivity.class);
        // true selects sign-up; WelcomeLoginClickListener passes false.
        intent.putExtra("EXTRA_LOGIN_SIGN_UP", true);
        if (activity.nextIntent != null) {
            intent.putExtra("EXTRA_LAUNCH_MAIN_ON_FINISH", false);
            intent.putExtra("EXTRA_LOGIN_NEXT_INTENT", activity.nextIntent);
            WelcomeActivity.setNextIntent(activity, null); // One time use only
        }
        activity.startActivityForResult(intent, 0);
        AnalyticsTracker.logSignInStarted();
    }
}
