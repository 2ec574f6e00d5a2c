/*
 * Checks the privacy settings screen against the service. The test signs in, lets the app's idle
 * sync fill the local store, opens the screen from settings and compares the ListPreference with
 * the service's value. It then changes the value, polls the service until it holds the new
 * default, and checks the action bar's custom header for its title and close button.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.CommentsJobTest;
import com.yahoo.mobile.client.android.flickr.activity.JobScreens;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 51: settings, "Privacy" (PrivacyPreferenceActivity with PrivacyPreferenceFragment): the
 * screen shows ada's defaults as the service holds them (PrefsSyncManager), and a new default
 * privacy picked there is sent to the service; the header's Close closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyJobTest {

    private static Flickr.PrefsPrivacy servicePrivacy() throws InterruptedException {
        // Blocks until the service answers and returns its default photo privacy.
        return JobScreens.read(l -> JobScreens.flickr().getUserPrefsPrivacy(l),
                l -> l.getUserPrefsPrivacy().getPrivacy());
    }

    @Test
    public void privacyShowsAndChangesTheServiceDefault() throws Exception {
        JobScreens.signIn();
        Activity main = JobScreens.host();
        // the app syncs the settings with the service once the device has been idle a while
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AppPreferences settings = ProfileStoreRegistry.getStore(main, JobRun.ADA);
        // Once the local store reads PUBLIC the sync has run, so the screen opened next shows the
        // synced value.
        JobRun.waitFor(() -> settings.getPhotoPrivacy() == PrivacyLevel.PUBLIC);
        Activity privacy = JobScreens.openFromSettings(main, R.id.profile_settings_privacy);
        assertEquals(PrivacyPreferenceActivity.class, privacy.getClass());
        PreferenceFragment fragment = (PreferenceFragment) privacy.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference photoPrivacy = (ListPreference) fragment.findPreference(privacy.getString(R.string.preference_photo_privacy));
        // Service and screen must agree before the change; the preference stores the level as its
        // enum name.
        assertEquals(Flickr.PrefsPrivacy.PUBLIC, servicePrivacy());
        assertEquals("PUBLIC", photoPrivacy.getValue());

        // ada picks "Friends" in the row's list (what the list dialog sets)
        JobScreens.clickText(privacy, privacy.getString(R.string.preference_photo_privacy_title));
        // Opening the row shows the list dialog, whose second item must be "Friends", so the value
        // set next matches that pick.
        assertEquals("Friends", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        photoPrivacy.setValue("FRIENDS");
        assertEquals("FRIENDS", photoPrivacy.getValue());
        // The service is polled because the new default reaches it after the local value changes.
        JobScreens.waitForService(() -> servicePrivacy() == Flickr.PrefsPrivacy.FRIENDS);

        // the header in the action bar shows the screen's title, and its Close closes the screen
        View header = privacy.getActionBar().getCustomView();
        assertEquals(privacy.getString(R.string.preference_privacy_header),
                ((TextView) header.findViewById(R.id.preference_actionbar_title)).getText().toString());
        ImageButton close = header.findViewById(R.id.preference_header_close_btn);
        // The close button's image must come from the preference_close_button resource.
        assertEquals(R.drawable.preference_close_button, shadowOf(close.getDrawable()).getCreatedFromResId());
        CommentsJobTest.touch(privacy, close);
        assertTrue(privacy.isFinishing());
    }
}
