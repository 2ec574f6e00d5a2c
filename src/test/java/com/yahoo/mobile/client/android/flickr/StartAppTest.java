/*
 * A Robolectric test of the signed-out start: the application must have initialised without a
 * stored error, and launch must end on the welcome activity.
 */
package com.yahoo.mobile.client.android.flickr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the application named by the manifest, then the launcher, with nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherShowsWelcomeWhenSignedOut() throws Exception {
        // FlickrApplication keeps any start-up failure; null means none was recorded.
        assertNull(com.yahoo.mobile.client.android.flickr.application.FlickrApplication.getInitError());
        Activity shown = StartApp.launch();
        // The comparison uses the simple name, so it does not depend on the activity's package.
        assertEquals("WelcomeActivity", shown.getClass().getSimpleName());
    }
}
