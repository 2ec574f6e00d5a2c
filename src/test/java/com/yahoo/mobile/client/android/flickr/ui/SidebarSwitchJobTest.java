package com.yahoo.mobile.client.android.flickr.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 23, point 7: the older home's sidebar keeps one fragment per entry; an entry opened a
 * second time shows its content again.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarSwitchJobTest {

    @Test
    public void entriesOpenedAgainShowTheirContent() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.waitForText(home, "Friends only picnic");

        OlderHomeScreens.openEntry(home, "Groups");
        OlderHomeScreens.waitForText(home, "Sea and Shore");
        OlderHomeScreens.openEntry(home, "Uploads");
        OlderHomeScreens.waitForText(home, home.getString(com.yahoo.mobile.client.android.flickr.R.string.upload_queue_title));
        assertNull(OlderHomeScreens.find(home.getWindow().getDecorView(), "Sea and Shore"));

        // Groups, then Activity, a second time: their own fragments and lists again.
        OlderHomeScreens.openEntry(home, "Groups");
        OlderHomeScreens.waitForText(home, "Sea and Shore");
        OlderHomeScreens.openEntry(home, "Activity");
        OlderHomeScreens.waitForText(home, "Friends only picnic");
        assertNull(OlderHomeScreens.find(home.getWindow().getDecorView(), "Sea and Shore"));
        assertFalse(home.isFinishing());
    }
}
