/*
 * Checks the remote-config kill switch. remoteConfig writes the flags as Firebase Remote Config
 * defaults. nextScreenDialog opens an About screen so the app reads the config, then waits until
 * FlickrConfig holds exactly those flags. It then opens a second About screen, which must show a
 * dialog the user can't dismiss. The test presses that dialog's button and reads the store intent
 * from the second screen, which is kept in screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Job 54, kill switch: the remote config switches this version off; after the app's start has read
 * the config, the next screen shown (SessionHelper.checkForUpdates) puts up the update dialog that
 * can't be dismissed, whose button opens the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptJobTest {

    /** The screen that shows the dialog. */
    private static Activity screen;

    /** The config as the remote config service would deliver it. */
    private static void remoteConfig(boolean killSwitch, boolean endOfLife) {
        Map<String, Object> values = new HashMap<>();
        values.put("cfg_killswitch_active", killSwitch);
        values.put("cfg_end_of_life", endOfLife);
        // Both flags are written on every call, so each test states the full pair the config
        // should hold.
        FirebaseRemoteConfig.getInstance().setDefaults(values, "configns:firebase");
    }

    /** Starts the app and a screen of it (About), lets it read the config, then shows the next screen. */
    private static AlertDialog nextScreenDialog(boolean killSwitch, boolean endOfLife) throws Exception {
        remoteConfig(killSwitch, endOfLife);
        Activity main = JobScreens.host();
        Activity first = StartApp.start(new Intent(main, FlickrAboutPreferenceActivity.class));
        // Waiting for both flags to equal the requested values keeps the check below from running
        // against config read before these values were set.
        JobRun.waitFor(() -> FlickrConfig.isInitialized() && FlickrConfig.isKillswitchActive() == killSwitch
                && FlickrConfig.isEndOfLife() == endOfLife);
        // The dialog check runs on this second screen because it is created only after the config
        // has been read.
        screen = StartApp.start(new Intent(first, FlickrAboutPreferenceActivity.class));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Not cancelable, so back can't leave the switched-off version in use.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void killSwitchAsksForTheUpdate() throws Exception {
        JobScreens.signIn();
        AlertDialog dialog = nextScreenDialog(true, false);
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's handler may post the start; idling the main looper ensures the store intent
        // is recorded before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is the app's own package page.
        assertEquals(Uri.parse("market://details?id=com.yahoo.mobile.client.android.flickr"), store.getData());
    }
}
