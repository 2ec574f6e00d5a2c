/*
 * Tests the photo info screen, opened through the shared PhotoScreens helpers. One test checks the
 * fields shown for bob's heron photo. Another checks the loading dots and a touch on the safety
 * row. The third checks where an album tile places its title. The last two render natively, so
 * views get real sizes and window positions.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
        // The other photo's album and group must not show on this photo's screen.
        assertTrue(shown, !shown.contains("Sea and Shore") && !shown.contains("Seaside"));
    }

    /**
     * On her own photo's info, no loading dots show while nothing is saved, and ada's touch at the
     * safety row's centre opens the safety levels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void safetyRowTouchOpensSafetyLevels() throws Exception {
        PhotoScreens.signIn();
        Activity info = PhotoScreens.openInfo("50001");
        PhotoScreens.waitShown(info, "Harbour at dawn");
        // Checked as soon as the title shows: with no save pending, the dots must be hidden.
        assertTrue("loading dots show", !info.findViewById(R.id.photo_info_loading_dots).isShown());
        // A touch event at the row's centre, not performClick, so the screen's touch handling
        // decides what opens.
        CommentsJobTest.touch(info, info.findViewById(R.id.photoinfo_safety_tap_area));
        PhotoScreens.waitShown(info, "Safety level", "Moderate", "Restricted");
    }

    /** On her photo's info, the album's tile shows its title across the bottom of its image. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void albumTileShowsItsTitleOverItsImage() throws Exception {
        PhotoScreens.signIn();
        Activity info = PhotoScreens.openInfo("50001");
        PhotoScreens.waitShown(info, "Harbour at dawn", "Seaside");
        View decor = info.getWindow().getDecorView();
        // Waits for layout: until then the height is 0 and the positions read below would mean
        // nothing.
        com.yahoo.mobile.client.android.flickr.JobRun.waitFor(() -> PhotoScreens.withText(decor, "Seaside").getHeight() > 0);
        View title = PhotoScreens.withText(decor, "Seaside");
        View photo = ((View) title.getParent()).findViewById(R.id.album_view_photo);
        assertEquals(R.id.album_view_text, title.getId());
        int[] t = new int[2], p = new int[2];
        title.getLocationInWindow(t);
        photo.getLocationInWindow(p);
        // Left edge and width are compared as one string, so both must match; an image at x=16 and
        // 300 wide needs "16+300" from the title too.
        assertEquals("the title spans the image", p[0] + "+" + photo.getWidth(), t[0] + "+" + title.getWidth());
        // Top plus height gives each bottom edge, so the title must end exactly where the image
        // ends.
        assertEquals("the title ends at the image's bottom", p[1] + photo.getHeight(), t[1] + title.getHeight());
        assertTrue("the title takes part of the image", title.getHeight() < photo.getHeight());
    }
}
