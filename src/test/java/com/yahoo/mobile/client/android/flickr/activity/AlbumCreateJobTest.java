/*
 * Drives the photo editor's album picker and checks every result against the album list the Flickr
 * client reads from the service, not against the screen. The test opens album SEASIDE, selects
 * both of its photos in the editor grid, opens the picker with a touch on the album icon, names a
 * new album Pebble beach in the name dialog and confirms with the picker header's last button. It
 * waits until the service lists Pebble beach with both photos while Seaside keeps two. Then it
 * selects one photo and removes it from Seaside, expecting Seaside to drop to one while Pebble
 * beach keeps two.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Job 31: from her album's select button ada picks both photos and, with a touch at the album icon,
 * adds them to a new album she names in the album picker, then picks one and removes it from the album; the service then holds
 * the new album with both photos, and the album with one photo fewer.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class AlbumCreateJobTest {
    /**
     * Service id of ada's Seaside album, the album the test opens and later removes a photo from.
     */
    private static final String SEASIDE = "72001";

    private static void settle() {
        // Moving the main looper's clock on by a second lets posted work and delayed animations
        // run before the next step reads the screen.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Reads the first page of up to 50 of ada's albums from the service and returns the first set
     * whose title matches exactly, or null when none does; an interrupted read fails the test.
     */
    private static FlickrPhotoSet album(String title) {
        try {
            FlickrPhotoSet[] sets = PhotoScreens.read(
                    l -> FlickrFactory.getFlickr().getPhotoSetList(JobRun.ADA, 1, 50, l), l -> l.getPhotoSetList());
            for (FlickrPhotoSet set : sets) {
                if (title.equals(set.getTitle())) {
                    return set;
                }
            }
            return null;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The header's action button (Done, Add), its last child. */
    private static View action(View header) {
        // Assumes the header is a ViewGroup whose last child is the action button; for a header
        // with no children, getChildAt(-1) gives null.
        return ((ViewGroup) header).getChildAt(((ViewGroup) header).getChildCount() - 1);
    }

    @Test
    public void photoGoesToNewAlbumAndLeavesOld() throws Exception {
        MainScreen.signIn();
        Activity caller = PhotoScreens.caller();
        AlbumPhotosActivity.launchAlbum(caller, SEASIDE, JobRun.ADA, null, null);
        Activity album = PhotoScreens.started(caller);
        MainScreen.waitFor(() -> PhotoScreens.shown(album).contains("Seaside"));
        // Seaside starts with two photos, so both grid positions clicked below exist.
        assertEquals(2, album("Seaside").getCountPhotos());

        PhotoScreens.waitView(album, R.id.fragment_album_photos_select_button).performClick();
        Activity edit = PhotoScreens.started(album);
        GridView grid = (GridView) PhotoScreens.waitView(edit, R.id.fragment_edit_photos_list);
        MainScreen.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Positions 0 and 1 are the two photos; item clicks by position select them without
        // needing their views.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        settle();

        // The album icon gets a touch event through CommentsJobTest.touch rather than a
        // performClick.
        CommentsJobTest.touch(edit, edit.findViewById(R.id.fragment_edit_photos_album));
        settle();
        // The picker is a DialogFragment under the tag editDialogFragment; its views live in the
        // dialog window's decor view, not in the editor's.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) edit).getSupportFragmentManager()
                .findFragmentByTag("editDialogFragment");
        assertNotNull(picker);
        View pickerView = picker.getDialog().getWindow().getDecorView();
        ListView albums = (ListView) pickerView.findViewById(R.id.fragment_upload_dialog_list);
        MainScreen.waitFor(() -> albums.getAdapter() != null && albums.getAdapter().getCount() > 0);
        // Tapping the first row is expected to open the name dialog, which is then read as the
        // latest AlertDialog.
        albums.performItemClick(null, 0, 0);
        settle();
        AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.general_dialog_input)).setText("Pebble beach");
        name.findViewById(R.id.general_dialog_positive).performClick();
        settle();
        action(pickerView.findViewById(R.id.fragment_upload_title_container)).performClick();
        // Each check reads the service again, so the wait ends only when Pebble beach exists with
        // both photos.
        MainScreen.waitFor(() -> {
            FlickrPhotoSet created = album("Pebble beach");
            return created != null && created.getCountPhotos() == 2;
        });
        // Adding the photos to a new album must not take them out of Seaside.
        assertEquals(2, album("Seaside").getCountPhotos());

        settle();
        // Position 0 is tapped again so that one photo is selected for the removal.
        grid.performItemClick(null, 0, 0);
        settle();
        edit.findViewById(R.id.fragment_edit_photos_delete).performClick();
        settle();
        PhotoScreens.chooseOption(edit, "Remove from album");
        // The removal touches only Seaside, so Pebble beach must still hold both photos.
        MainScreen.waitFor(() -> album("Seaside").getCountPhotos() == 1);
        assertEquals(2, album("Pebble beach").getCountPhotos());
    }
}
