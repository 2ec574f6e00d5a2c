/*
 * Runs the home screen's settings dialogs. pick taps a settings row, checks that the dialog opened
 * with the right custom title, chooses a position and runs the main looper. shown reads a value
 * label. After the picks, each test moves to Groups and back to Settings, so the values checked
 * are the ones shown when the settings open again. The privacy test then starts the upload screen
 * to check that its privacy starts at the level picked.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.Uri;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.activity.FilterUploadActivity;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * On the older home's settings each dialog opens, the row picked
 * shows, and the privacy rows keep the level they name: opened again, the settings show them, and
 * the upload screen starts with that privacy.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingsJobTest {

    /** Taps the settings row, checks its dialog's title and picks the dialog's row at the position. */
    private static void pick(FlickrHomeActivity2 home, int row, int title, int position) {
        // The dialog that opens is taken to be the latest AlertDialog, so only one dialog may be
        // opened per row click.
        home.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Getting the title this way assumes the dialog has a custom title view that is a
        // TextView, and compares its text with the resource.
        assertEquals(home.getString(title), ((TextView) Shadows.shadowOf(dialog).getCustomTitleView()).getText().toString());
        Shadows.shadowOf(dialog).clickOnItem(position);
        // Idling the main looper runs the work the item click posted, so the value label has
        // changed before the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    private static String shown(FlickrHomeActivity2 home, int id) {
        // If the id is not in the home's hierarchy, findViewById gives null and getText throws,
        // failing the test.
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void privacyRowsKeepTheLevelsTheyName() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Settings");
        // a new account's defaults: private photos, locations anyone may see
        assertEquals("Only you", shown(home, R.id.setting_photo_privacy_value));
        assertEquals("Anyone", shown(home, R.id.setting_location_privacy_value));

        // Photo-privacy position 1 reads "Friends and family". Location-privacy position 5 reads
        // "Only you".
        pick(home, R.id.photo_privacy_button, R.string.settings_photo_privacy_dialog_title, 1);
        assertEquals("Friends and family", shown(home, R.id.setting_photo_privacy_value));
        pick(home, R.id.location_privacy_button, R.string.settings_location_privacy_dialog_title, 5);
        assertEquals("Only you", shown(home, R.id.setting_location_privacy_value));

        // The values are checked again after the settings are opened anew.
        OlderHomeScreens.openEntry(home, "Groups");
        OlderHomeScreens.openEntry(home, "Settings");
        assertEquals("Friends and family", shown(home, R.id.setting_photo_privacy_value));
        assertEquals("Only you", shown(home, R.id.setting_location_privacy_value));

        ArrayList<EditableMedia> media = new ArrayList<>();
        // One JPEG item is enough to start the upload screen. Its privacy text must match the
        // friends-and-family level picked above.
        media.add(new EditableMedia(Uri.parse("file:///sdcard/beach.jpg"), false, "image/jpeg", 0L, 0L));
        FilterUploadActivity upload = (FilterUploadActivity) StartApp.start(
                FilterUploadActivity.createIntent(home, media, null, CameraMode.PICKER));
        assertEquals(home.getString(R.string.media_privacy_friends_family),
                ((TextView) upload.findViewById(R.id.activity_media_upload_privacy_text)).getText().toString());
    }

    @Test
    public void eachDialogShowsItsPick() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Settings");
        // Upload size position 2 gives "Medium", safety level position 1 gives "Moderate", and
        // safesearch position 2 gives "Off".
        pick(home, R.id.upload_size_button, R.string.settings_upload_size_dialog_title, 2);
        assertEquals("Medium", shown(home, R.id.setting_photo_upload_size_value));
        pick(home, R.id.photo_safety_level_button, R.string.settings_photo_safety_level_dialog_title, 1);
        assertEquals("Moderate", shown(home, R.id.setting_photo_safety_level_value));
        pick(home, R.id.safesearch_filter_button, R.string.settings_safesearch_filter_dialog_title, 2);
        assertEquals("Off", shown(home, R.id.setting_safesearch_filter_value));

        OlderHomeScreens.openEntry(home, "Groups");
        OlderHomeScreens.openEntry(home, "Settings");
        assertEquals("Medium", shown(home, R.id.setting_photo_upload_size_value));
        assertEquals("Moderate", shown(home, R.id.setting_photo_safety_level_value));
        assertEquals("Off", shown(home, R.id.setting_safesearch_filter_value));
    }
}
