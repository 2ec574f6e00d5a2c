/*
 * Checks the profile settings overlay against the stored settings it edits and the screens its
 * rows open. The test reads the signed-in user's settings store. It clicks each switch row and
 * checks that the stored value flipped and the switch followed. Then it clicks the privacy, about
 * and help rows and reads the screen each one started. started pops the oldest queued intent, so
 * each click is checked right after it is made.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.FlickrAboutPreferenceActivity;
import com.yahoo.mobile.client.android.flickr.activity.JobScreens;
import com.yahoo.mobile.client.android.flickr.activity.preference.PrivacyPreferenceActivity;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 50: the settings overlay (ProfileSettingsOverlayFragment) of ada's profile: its switches
 * change her stored settings, and its rows open privacy, about and help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsOverlayJobTest {

    /**
     * Returns the class name the next started intent targets, or null when nothing was started or
     * the intent names no component. The intent is taken off the queue, so a second call sees the
     * following one.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void switchesChangeSettingsAndRowsOpenScreens() throws Exception {
        JobScreens.signIn();
        Activity main = JobScreens.openSettings();
        // The same store object is queried after each click, so the asserts see the values the
        // overlay wrote.
        AppPreferences settings = ProfileStoreRegistry.getStore(main, JobRun.ADA);

        boolean notifications = settings.isNotifications();
        SwitchCompat notificationsSwitch = main.findViewById(R.id.profile_settings_notifications_switch);
        // Before any click, the switch must match the stored value.
        assertEquals(notifications, notificationsSwitch.isChecked());
        // The click goes to the row, not the switch, yet the stored value must flip and the switch
        // must follow it.
        main.findViewById(R.id.profile_settings_notifications).performClick();
        assertNotEquals(notifications, settings.isNotifications());
        assertEquals(settings.isNotifications(), notificationsSwitch.isChecked());

        boolean nativeCamera = settings.isNativeVideoCamera();
        main.findViewById(R.id.profile_settings_native_camera).performClick();
        assertNotEquals(nativeCamera, settings.isNativeVideoCamera());
        assertEquals(settings.isNativeVideoCamera(),
                ((SwitchCompat) main.findViewById(R.id.profile_settings_native_camera_switch)).isChecked());

        main.findViewById(R.id.profile_settings_privacy).performClick();
        assertEquals(PrivacyPreferenceActivity.class.getName(), started(main));
        main.findViewById(R.id.profile_settings_about).performClick();
        assertEquals(FlickrAboutPreferenceActivity.class.getName(), started(main));
        main.findViewById(R.id.profile_settings_help).performClick();
        // Help starts a deep-linking screen with an https address as its data, rather than a
        // settings screen.
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(DeepLinkingActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https", help.getData().getScheme());
    }
}
