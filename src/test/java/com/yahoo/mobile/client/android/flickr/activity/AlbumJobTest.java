/*
 * Checks what album screens show. Album 72002 of user 10002@N01, opened while ada is signed in,
 * must show Birds, 2 photos and two visible photo views, with the overflow options GONE because
 * the album is not hers. Ada's profile Albums tab must list Seaside beside Faves. photoViews
 * counts the visible photo views in the whole view tree.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 30: bob's album opens with its title, its count and a grid of the photos the service holds
 * in it; as it is not ada's, it offers her no album options.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobTest {

    private static int photoViews(View v) {
        // Counts this view when its class's simple name contains PhotoView and it is itself
        // VISIBLE, then adds its children's counts; a VISIBLE child of a hidden parent is still
        // counted.
        int n = v.getClass().getSimpleName().contains("PhotoView") && v.getVisibility() == View.VISIBLE ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += photoViews(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void bobsAlbumShowsItsPhotos() throws Exception {
        android.content.Context c = MainScreen.signIn();
        Activity caller = PhotoScreens.caller();
        AlbumPhotosActivity.launchAlbum(caller, "72002", "10002@N01", null, null);
        Activity album = PhotoScreens.started(caller);
        // The wait needs both the title and at least one photo view, so the exact count of two
        // below is checked only after the grid has begun to fill.
        MainScreen.waitFor(() -> PhotoScreens.shown(album).contains("Birds") && photoViews(album.getWindow().getDecorView()) > 0);
        String shown = PhotoScreens.shown(album);
        assertEquals(2, photoViews(album.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("2 photos"));
        // GONE, not just invisible, is what marks the album options as withheld from a viewer who
        // is not the owner.
        assertEquals(View.GONE, album.findViewById(R.id.album_header_overflow).getVisibility());
    }

    /** Job 25 (albums tab): ada's profile lists her album beside her faves, a page of the service's list. */
    @Test
    public void profileAlbumsTabListsHerAlbum() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        JobScreens.clickText(main, "Albums");
        // The Albums tab must show the Seaside album before its text is checked for the Faves
        // entry.
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Seaside"));
        String shown = PhotoScreens.shown(main);
        assertTrue(shown, shown.contains("Faves"));
    }
}
