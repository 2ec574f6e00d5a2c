/*
 * Renames and then deletes ada's Seaside album through its header overflow menu, checking each
 * step against the album list the service returns. choose finds an overlay row by its text, climbs
 * to the AdapterView that holds it and performs an item click on it. dialog returns whichever
 * AlertDialog was shown last, so each call after a tap reaches the new dialog. holds matches on
 * album id as well as title, so a rename counts only on SEASIDE itself. The delete must finish the
 * album screen and leave ada with no albums at all.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Job 31: ada renames her album from its options menu, then deletes it; the service then holds
 * the new title, and then no longer holds the album.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumEditJobTest {
    private static final String SEASIDE = "72001";

    /** Lets a second pass on the main looper's clock, so overlay animations end. */
    private static void settle() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the options overlay's row showing this text, as a tap on it does. */
    private static void choose(Activity a, String text) throws Exception {
        // The overlay is built after the overflow tap, so the row text is waited for first;
        // without the wait the lookup below could return null.
        MainScreen.waitFor(() -> PhotoScreens.withText(a.getWindow().getDecorView(), text) != null);
        View row = PhotoScreens.withText(a.getWindow().getDecorView(), text);
        // The text must sit inside an AdapterView's row; the loop climbs parents until the next
        // one up is that AdapterView, leaving row as the list's direct child.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The item click carries the row's own position and id, as a tap on that row would give
        // the list's listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * One page of up to 50 of ada's albums, read from the service.
     */
    private static FlickrPhotoSet[] adasAlbums() throws InterruptedException {
        return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoSetList(JobRun.ADA, 1, 50, l),
                l -> l.getPhotoSetList());
    }

    private static boolean holds(String title) throws InterruptedException {
        for (FlickrPhotoSet set : adasAlbums()) {
            // Both id and title must match, so another album with the same title does not count.
            if (SEASIDE.equals(set.getId()) && title.equals(set.getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void albumIsRenamedThenDeleted() throws Exception {
        android.content.Context c = MainScreen.signIn();
        Activity caller = PhotoScreens.caller();
        AlbumPhotosActivity.launchAlbum(caller, SEASIDE, JobRun.ADA, null, null);
        Activity album = PhotoScreens.started(caller);
        MainScreen.waitFor(() -> PhotoScreens.shown(album).contains("Seaside"));

        album.findViewById(R.id.album_header_overflow).performClick();
        choose(album, "Rename album");
        ((EditText) dialog().findViewById(R.id.general_dialog_input)).setText("Brighton walks");
        dialog().findViewById(R.id.general_dialog_positive).performClick();
        // The lambda cannot throw the checked InterruptedException, so it is rethrown as an
        // AssertionError, which fails the test.
        MainScreen.waitFor(() -> {
            try {
                return holds("Brighton walks");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        album.findViewById(R.id.album_header_overflow).performClick();
        choose(album, "Delete album");
        String message = String.valueOf(((android.widget.TextView) dialog().findViewById(R.id.general_dialog_message)).getText());
        // The message may name either the new title or the old one, so either is accepted; the
        // message itself is used as the failure text.
        assertTrue(message, message.contains("Brighton walks") || message.contains("Seaside"));
        dialog().findViewById(R.id.general_dialog_positive).performClick();
        // Confirming the delete closes the album screen at once, before the service is seen to
        // drop the album.
        assertTrue(album.isFinishing());
        MainScreen.waitFor(() -> {
            try {
                // The wait ends once no listed album has SEASIDE's id.
                for (FlickrPhotoSet set : adasAlbums()) {
                    if (SEASIDE.equals(set.getId())) {
                        return false;
                    }
                }
                return true;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The expected count of zero means no other album of ada's may remain.
        assertEquals(0, adasAlbums().length);
    }
}
