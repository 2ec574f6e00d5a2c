/*
 * Opens the older home screen the way a push notification does, goes to its Uploads entry, and
 * waits for the finished-uploading text that an empty upload queue shows.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older home's Uploads entry with nothing queued says so. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueJobTest {

    @Test
    public void emptyQueueSaysAllIsUploaded() throws Exception {
        // The home screen has to be open before its Uploads entry can be chosen.
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Uploads");
        // The expected text comes from the app's resources, so the check follows the current
        // locale's string and not a fixed literal.
        OlderHomeScreens.waitForText(home, home.getString(R.string.uploading_item_finished));
    }
}
