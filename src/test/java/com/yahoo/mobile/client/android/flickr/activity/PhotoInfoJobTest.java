package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 15: the info button of the lightbox's info bar opens the info screen of bob's heron photo,
 * which shows its title, description, place, the album and group it is in and its tags, as the
 * service holds them.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoInfoJobTest {

    @Test
    public void infoButtonShowsPlaceContextsAndTags() throws Exception {
        PhotoScreens.signIn();
        Activity info = PhotoScreens.openInfo("50005");
        assertEquals(PhotoInfoActivity.class, info.getClass());
        PhotoScreens.waitShown(info, "Heron", "Grey heron by the canal.", "Birds", "Garden Birds", "canal");
        String shown = PhotoScreens.shown(info);
        assertTrue(shown, shown.contains("Leeds"));
        assertTrue(shown, !shown.contains("Sea and Shore") && !shown.contains("Seaside"));
    }

    /** On her own photo's info, ada's touch at the safety row's centre opens the safety levels. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void safetyRowTouchOpensSafetyLevels() throws Exception {
        PhotoScreens.signIn();
        Activity info = PhotoScreens.openInfo("50001");
        PhotoScreens.waitShown(info, "Harbour at dawn");
        CommentsJobTest.touch(info, info.findViewById(R.id.photoinfo_safety_tap_area));
        PhotoScreens.waitShown(info, "Safety level", "Moderate", "Restricted");
    }
}
