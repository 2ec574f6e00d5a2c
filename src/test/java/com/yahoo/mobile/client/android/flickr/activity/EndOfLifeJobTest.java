/*
 * Checks that when the remote config marks the app as ended, a later screen start shows a notice
 * that can't be cancelled, and that its positive button starts an ACTION_VIEW intent to the app's
 * own end-of-life URL string. Config values are set as FirebaseRemoteConfig defaults before the
 * app starts. A first About screen starts the config read, the wait confirms that FlickrConfig
 * reports both flags, and a second start then raises the dialog. The static screen field carries
 * that second activity to the test, which reads the started intent from it.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 54, end of life: the remote config ends this app's life; after the app's start has read the
 * config, the next screen shown (SessionHelper.checkForUpdates) puts up the notice that can't be
 * dismissed, whose button opens the details page. (A class of its own: the app reads the config once per process.)
 */
@RunWith(RobolectricTestRunner.class)
public class EndOfLifeJobTest {

    /** The screen that shows the dialog. */
    private static Activity screen;

    /** The config as the remote config service would deliver it. */
    private static void remoteConfig(boolean killSwitch, boolean endOfLife) {
        Map<String, Object> values = new HashMap<>();
        values.put("cfg_killswitch_active", killSwitch);
        values.put("cfg_end_of_life", endOfLife);
        // Setting defaults rather than fetched values means the values are ready with no network
        // fetch; both flags are set every time, so the kill switch stays off in this test.
        FirebaseRemoteConfig.getInstance().setDefaults(values, "configns:firebase");
    }

    /** Starts the app and a screen of it (About), lets it read the config, then shows the next screen. */
    private static AlertDialog nextScreenDialog(boolean killSwitch, boolean endOfLife) throws Exception {
        remoteConfig(killSwitch, endOfLife);
        Activity main = JobScreens.host();
        // This first start triggers the config read. The dialog is expected only from the second
        // start, after the wait below.
        Activity first = StartApp.start(new Intent(main, FlickrAboutPreferenceActivity.class));
        // The wait matches both flags to the requested values, not only initialization, so the
        // second screen always starts with the intended config.
        JobRun.waitFor(() -> FlickrConfig.isInitialized() && FlickrConfig.isKillswitchActive() == killSwitch
                && FlickrConfig.isEndOfLife() == endOfLife);
        screen = StartApp.start(new Intent(first, FlickrAboutPreferenceActivity.class));
        // The latest alert dialog is taken to be the notice from the second start; isCancelable
        // false shows that Back can't dismiss it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void endOfLifeOpensTheDetails() throws Exception {
        JobScreens.signIn();
        AlertDialog dialog = nextScreenDialog(false, true);
        assertEquals("Important Update", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("discontinued"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work before the shadow of screen is asked
        // for the started intent.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        // The URL is compared with the app's own string resource, so the test follows whatever the
        // resource holds.
        assertEquals(dialog.getContext().getString(R.string.data_eol_url), details.getDataString());
    }
}
