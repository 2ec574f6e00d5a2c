/*
 * Drives a cover photo change across three activities under Robolectric with native graphics. The
 * profile screen starts EditProfileActivity for a result, and that screen starts the cover chooser
 * for a result. Robolectric only records started intents, so the test builds each next activity
 * from its intent and hands each result back with receiveResult, innermost first. It then checks
 * the cover URL held by the service and samples the profile header's drawn bitmap.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 27 (cover): from her profile tab ada opens the profile actions, picks "Change cover photo",
 * chooses her photo "Pier lights" and keeps the crop; the service then holds it as her cover and
 * her profile header shows it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileCoverJobTest {
    /**
     * Id of the photo to choose. The chooser's grid is searched for it, and the stored cover URL
     * must contain it as "/" + id + "_".
     */
    private static final String PIER = "50002";

    @Test
    public void coverIsChosenFromHerPhotos() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        // Tapping the avatar opens the profile actions; the cover item is clicked only once its
        // click listener is attached, which is why the wait has a second condition.
        main.findViewById(R.id.profile_avatar_bar_iv).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Change cover photo")
                && main.findViewById(R.id.profile_about_edit_cover_photo).hasOnClickListeners());
        main.findViewById(R.id.profile_about_edit_cover_photo).performClick();

        // The request is peeked, not consumed, so JobRun.next can build the activity from it; the
        // intent is kept to route the edit screen's result back to main later.
        Intent editRequest = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity edit = JobRun.next(main);
        assertEquals(EditProfileActivity.class, edit.getClass());
        // The edit screen requests the chooser for a result at once. The chooser is started from
        // that intent, and the intent is then taken off the edit screen's queue.
        Intent chooseRequest = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity choose = StartApp.start(chooseRequest);
        shadowOf(edit).getNextStartedActivity();
        GridView grid = choose.findViewById(R.id.fragment_choose_cover_photo_list);
        // A one-element array lets the lambda report the matched position; it holds -1 until the
        // photo is found.
        int[] at = {-1};
        MainScreen.waitFor(() -> {
            // The adapter may be null or still filling, so each poll rescans it from the start and
            // skips items that are not FlickrPhoto.
            for (int n = 0; grid.getAdapter() != null && n < grid.getAdapter().getCount(); n++) {
                Object item = grid.getAdapter().getItem(n);
                if (item instanceof FlickrPhoto && PIER.equals(((FlickrPhoto) item).getId())) {
                    at[0] = n;
                    return true;
                }
            }
            return false;
        });
        // Clicking by position with a null view fires the grid's item click listener for that
        // photo; the done button is then awaited until it is enabled.
        grid.performItemClick(null, at[0], at[0]);
        MainScreen.waitFor(() -> choose.findViewById(R.id.fragment_edit_cover_photo_done) != null
                && choose.findViewById(R.id.fragment_edit_cover_photo_done).isEnabled());
        choose.findViewById(R.id.fragment_edit_cover_photo_done).performClick();
        assertTrue(choose.isFinishing());

        // The chooser's result code and intent are handed to the edit screen as the system would;
        // the edit screen then finishes with RESULT_OK once it has handled them.
        shadowOf(edit).receiveResult(chooseRequest, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        MainScreen.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Reads the person back from the service; the cover URL must carry the chosen photo's id.
        String cover = PhotoScreens.read(l -> FlickrFactory.getFlickr().getPerson(JobRun.ADA, false, false, l),
                l -> l.getPerson()).getCoverPhotoUrl();
        assertTrue(cover, cover.contains("/" + PIER + "_"));

        // Last, the edit screen's result goes to main, which then shows the new cover in the
        // profile header.
        shadowOf(main).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ImageView coverView = main.findViewById(R.id.profile_header_cover);
        // The header image loads asynchronously, so the poll waits for a BitmapDrawable whose
        // centre pixel equals a fixed expected colour.
        MainScreen.waitFor(() -> coverView.getDrawable() instanceof BitmapDrawable
                && pixel(((BitmapDrawable) coverView.getDrawable()).getBitmap()) == Color.parseColor("#F4D03F"));
    }

    /**
     * Returns the centre pixel of a bitmap, or 0 when there is none; for example, a 200x100 bitmap
     * is sampled at (100, 50).
     */
    private static int pixel(Bitmap b) {
        return b == null ? 0 : b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }
}
