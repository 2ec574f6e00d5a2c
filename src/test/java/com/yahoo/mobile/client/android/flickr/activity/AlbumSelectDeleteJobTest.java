/*
 * Deletes one of ada's photos from the Seaside album through the photo editor and checks that the
 * service no longer lists it among her photos. The test reaches the album from the profile Albums
 * tab and opens EditPhotosActivity with the select button. It then finds which of the two grid
 * positions holds PIER, clicks it, taps delete, picks the localized delete option and confirms the
 * dialog. holdsPier reads ada's photos again on each check of the wait.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From her album, ada selects a photo in the editor (Select), taps delete, picks "Delete" and
 * confirms; the service then no longer holds the photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSelectDeleteJobTest {
    /**
     * Service id of the photo to delete, one of the two photos in the album grid.
     */
    private static final String PIER = "50002";

    private static FlickrPhoto[] adasPhotos() throws InterruptedException {
        return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPeoplePhotos(JobRun.ADA, 1, 50, l),
                l -> l.getPhotoList());
    }

    /**
     * Searches only the first page of up to 50 of ada's photos; an interrupted read fails the
     * test.
     */
    private static boolean holdsPier() {
        try {
            for (FlickrPhoto p : adasPhotos()) {
                if (PIER.equals(p.getId())) {
                    return true;
                }
            }
            return false;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void selectedPhotoIsDeleted() throws Exception {
        Activity main = MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        JobScreens.clickText(main, "Albums");
        MainScreen.waitFor(() -> PhotoScreens.withText(main.getWindow().getDecorView(), "Seaside") != null);
        JobScreens.clickText(main, "Seaside");
        Activity album = JobRun.next(main);
        PhotoScreens.waitView(album, R.id.fragment_album_photos_select_button).performClick();
        Activity edit = JobRun.next(album);
        assertEquals(EditPhotosActivity.class, edit.getClass());

        GridView grid = edit.findViewById(R.id.fragment_edit_photos_list);
        JobRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The test does not fix the grid order, so PIER's position comes from the adapter: 0 if
        // the first item is PIER, otherwise 1, which holds because the grid has exactly two items.
        int at = ((FlickrPhoto) grid.getAdapter().getItem(0)).getId().equals(PIER) ? 0 : 1;
        // A real item view from the adapter is passed, so the click handler gets a view, a
        // position and an id just as from a tap.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, grid.getAdapter().getItemId(at));
        edit.findViewById(R.id.fragment_edit_photos_delete).performClick();
        // The option is picked by its localized text, photo_selection_delete, rather than a fixed
        // label.
        PhotoScreens.chooseOption(edit, edit.getString(R.string.photo_selection_delete));
        JobScreens.confirmDialog();
        // Only the deletion at the service is checked, by waiting until PIER is no longer in ada's
        // photo list.
        JobRun.waitFor(() -> !holdsPier());
    }
}
