/*
 * Opens the profile of a testimony's author when the row is tapped, tagging the launch with the
 * testimonial telemetry screen.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.ProfileActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class TestimonyClickListener implements View.OnClickListener {
    private ProfileAdapter adapter;
    private FlickrPerson person;

    TestimonyClickListener(final ProfileAdapter adapter, FlickrPerson person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public final void onClick(final View v) {
        // person must be non-null, because its NSID is read without a check.
        ProfileActivity.start(adapter.activity, person.getNsid(), TelemetryScreen.PROFILE_TESTIMONIAL);
    }
}
