/*
 * Toggles the home screen's "save to gallery" setting off and checks three things: the label, the
 * current profile store's value, and the label again after the settings screen is reopened through
 * Groups. A single click both updates the label and writes the store, since both are read right
 * after it without any waiting.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * On the older home's settings, switching "save to gallery" off changes ada's
 * setting (the one the camera and upload paths read), and the screen opened again shows it off.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveToGalleryJobTest {

    @Test
    public void switchingSaveToGalleryOffKeepsItOff() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Settings");
        TextView status = (TextView) home.findViewById(R.id.save_to_gallery_status);
        assertEquals(home.getString(R.string.settings_switch_on), status.getText().toString());

        home.findViewById(R.id.save_to_gallery).performClick();
        assertEquals(home.getString(R.string.settings_switch_off), status.getText().toString());
        // ProfileStoreRegistry's current store for this context must report false after the one
        // click.
        assertFalse(ProfileStoreRegistry.getCurrentStore(home).isSaveToGallery());

        OlderHomeScreens.openEntry(home, "Groups");
        OlderHomeScreens.openEntry(home, "Settings");
        // The status view is looked up again so that the check reads the view on the screen shown
        // now.
        status = (TextView) home.findViewById(R.id.save_to_gallery_status);
        assertEquals(home.getString(R.string.settings_switch_off), status.getText().toString());
    }
}
