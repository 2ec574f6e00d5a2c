/*
 * Opens the help page through the deep-linking activity when clicked, tagging the launch with the
 * settings telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.net.Uri;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

import java.util.Locale;

final class HelpClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;

    HelpClickListener(ProfileSettingsOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (fragment.getActivity() != null) {
            // The help_url resource is formatted with the default locale's string form, so a value
            // such as en_US is inserted into the URL.
            String helpUrl = fragment.getString(R.string.help_url, Locale.getDefault().toString());
            DeepLinkingActivity.launch(fragment.getActivity(),
                    Uri.parse(helpUrl),
                    TelemetryScreen.SETTINGS);
        }
    }
}
