/*
 * Checks the Wi-Fi-only rule, using the auto-upload helpers. Auto-upload is turned on while the
 * active network is mobile, and the auto-upload settings screen is opened to confirm that its
 * Wi-Fi-only box is checked and enabled. A new camera picture then has to stay off the photostream
 * through ten seconds of looper time. It must appear only after the network becomes Wi-Fi.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import static com.yahoo.mobile.client.android.flickr.upload.AutoUploadJobTest.adasPhoto;
import static com.yahoo.mobile.client.android.flickr.upload.AutoUploadJobTest.network;
import static com.yahoo.mobile.client.android.flickr.upload.AutoUploadJobTest.passTime;
import static com.yahoo.mobile.client.android.flickr.upload.AutoUploadJobTest.start;
import static com.yahoo.mobile.client.android.flickr.upload.AutoUploadJobTest.turnOnAutoUpload;
import static com.yahoo.mobile.client.android.flickr.upload.AutoUploadJobTest.waitForPhoto;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 46's network rule: with Wi-Fi only chosen (as the auto-upload settings screen shows it), a
 * new camera picture waits while the phone is on a metered mobile network, and goes up once it is
 * on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadWifiOnlyJobTest {

    @Test
    public void wifiOnlyWaitsOnMobileNetwork() throws Exception {
        Context[] context = new Context[1];
        MainActivity main = start(context);
        // The mobile network is set before auto-upload is turned on, so the picture is first seen
        // while on a metered connection.
        network(context[0], ConnectivityManager.TYPE_MOBILE);
        turnOnAutoUpload(main);

        // The settings overlay's auto-upload row: its screen shows Wi-Fi only chosen.
        main.findViewById(R.id.profile_header_overflow).performClick();
        // The overflow click posts work, so the settings row is polled for until it exists.
        JobRun.waitFor(() -> main.findViewById(R.id.profile_settings_auto_uploadr) != null);
        main.findViewById(R.id.profile_settings_auto_uploadr).performClick();
        // The click starts a new activity, and JobRun.next returns it so that its preferences can
        // be read.
        Activity prefs = JobRun.next(main);
        // A PreferenceFragment placed in the content container holds the settings screen.
        PreferenceFragment fragment = (PreferenceFragment) prefs.getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference wifiOnly = (CheckBoxPreference) fragment.findPreference(prefs.getString(R.string.preference_key_upload_wifi_only));
        assertTrue(wifiOnly.isChecked());
        assertTrue(wifiOnly.isEnabled());
        Thread.sleep(1500);

        MediaStoreHost.addCameraPicture(context[0], "IMG_0002.jpg", Color.GREEN);
        // Twenty rounds are 10 s of looper time and at least 2 s of real sleep. That is enough for
        // an upload on Wi-Fi, but this one must stay put.
        for (int i = 0; i < 20; i++) {
            passTime();
        }
        assertNull(adasPhoto("IMG_0002"));

        // The broadcast for the new Wi-Fi network is what lets the held-back picture go up.
        network(context[0], ConnectivityManager.TYPE_WIFI);
        waitForPhoto("IMG_0002");
    }
}
