/*
 * Runs the older album screen end to end. From a photo's detail it opens an album, starts its
 * slide show, opens its info drawer and posts a comment, then reads the comment back from the
 * service. A second test picks an album on the photo edit screen and reads the photo's contexts
 * back. JobRun.next hands over each activity that the previous one started, and JobRun.waitFor
 * polls until loading has shown. editKitchenNotes is public, so other tests reach the edit screen
 * the same way.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.photo.OlderPhotoDetailJobTest;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * An album opened from the info of a photo in it offers sharing, shows
 * its information when the info button opens its drawer, and ada's comment on it is listed and held.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderSetJobTest {

    @Test
    public void shareInfoAndCommentOfAnAlbum() throws Exception {
        Activity detail = OlderPhotoDetailJobTest.harbour();
        OlderHomeScreens.tap(detail, "Seaside");
        // The album is the activity that the photo detail started on the tap.
        FolderDetailActivity set = (FolderDetailActivity) JobRun.next(detail);
        // The share button is enabled once the album has loaded.
        JobRun.waitFor(() -> set.shareButton.isEnabled());

        // Play shows its word and opens the slide show playing, its header button showing Pause
        ImageView play = (ImageView) set.findViewById(R.id.folder_detail_bottom_bar_play);
        assertTrue(OlderPhotoDetailJobTest.shows(play, R.drawable.data_list_word_play));
        View window = set.getWindow().getDecorView(); // the album's photos load as the window draws
        JobRun.waitFor(() -> {
            // Drawing the window makes the photo list lay out and load; play is only touched once
            // the data context holds at least one photo.
            window.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            return set.photoList.getDataContext().getCount() > 0;
        });
        OlderPhotoDetailJobTest.touch(set, play);
        Activity show = JobRun.next(set);
        // The slide show learns to start playing from the auto_play extra, which reads as false
        // when absent.
        assertTrue(show.getIntent().getBooleanExtra("auto_play", false));
        ImageView pause = (ImageView) show.findViewById(R.id.photo_detail_header_bar_player_button);
        JobRun.waitFor(() -> OlderPhotoDetailJobTest.shows(pause, R.drawable.icn_photo_detail_pause));
        // Closing the slide show leaves the album screen in front for the drawer checks.
        show.finish();

        assertTrue(set.slidingDrawer.isClosed());
        set.findViewById(R.id.folder_detail_bottom_bar_info).performClick();
        JobRun.waitFor(() -> set.slidingDrawer.isFullyOpen());
        OlderHomeScreens.waitForText(set, "Brighton walks.");

        set.findViewById(R.id.folder_detail_bottom_bar_comment_icon).performClick();
        Activity comments = JobRun.next(set);
        ((TextView) comments.findViewById(R.id.photo_comments_content)).setText("Lovely walk");
        comments.findViewById(R.id.photo_comments_add).performClick();
        OlderHomeScreens.waitForText(comments, "Lovely walk");
        // Reads the album's comments back through the service, first page of up to 50, and checks
        // the first entry.
        FlickrComment[] held = UploadJobTest.read(
                l -> FlickrFactory.getFlickr().getPhotoComments("72001", null, null, 1, 50, l), l -> l.getCommentList());
        assertEquals("Lovely walk", held[0].getContent());
    }

    /**
     * The edit screen's Sets lists ada's albums; Seaside picked and the edit
     * done, the service holds her Kitchen notes in it.
     */
    @Test
    public void editSetsPutsThePhotoInTheAlbumPicked() throws Exception {
        Activity editor = editKitchenNotes();
        editor.findViewById(R.id.sets_description).performClick();
        // The intent is peeked before JobRun.next takes the activity, because receiveResult needs
        // the very intent that the editor started for a result.
        Intent started = Shadows.shadowOf(editor).peekNextStartedActivityForResult().intent;
        Activity sets = JobRun.next(editor);
        OlderHomeScreens.tap(sets, "Seaside");
        sets.findViewById(R.id.actionbar_button).performClick();
        // Results are not delivered on their own here, so the sets screen's result code and intent
        // are handed to the editor explicitly.
        Shadows.shadowOf(editor).receiveResult(started, Shadows.shadowOf(sets).getResultCode(),
                Shadows.shadowOf(sets).getResultIntent());
        editor.findViewById(R.id.actionbar_button).performClick();
        // The editor finishing marks the save as done before the service is read.
        JobRun.waitFor(editor::isFinishing);

        FlickrPhotoContext held = UploadJobTest.read(
                l -> FlickrFactory.getFlickr().getPhotoAllContexts("50003", l), l -> l.getPhotoContext());
        // The first album of the photo's contexts must be the one that was picked.
        assertEquals("Seaside", held.getAlbumList()[0].getTitle());
    }

    /**
     * The edit screen, advanced part open, of ada's Kitchen notes (in no album and no group), the
     * second photo of her photostream under "You" (newest first).
     */
    public static Activity editKitchenNotes() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, home.getString(R.string.legacye_sidebar_profile));
        OlderHomeScreens.waitForText(home, "4 photos");
        // A one-element array lets the lambda store the row it found.
        ViewGroup[] row = new ViewGroup[1];
        JobRun.waitFor(() -> (row[0] = firstRow(home.getWindow().getDecorView())) != null);
        // Child 1 is the second photo of the first row.
        row[0].getChildAt(1).performClick();
        Activity detail = JobRun.next(home);
        detail.findViewById(R.id.photo_detail_bottom_bar_info).performClick();
        // Edit opens the edit screen once the photo's info has come
        View edit = detail.findViewById(R.id.photo_info).findViewById(R.id.photo_info_flagoredit_this_photo);
        // performClick returns false while no click listener is set, so the poll keeps clicking
        // until the listener is in place and an activity has been started.
        JobRun.waitFor(() -> edit.performClick() && Shadows.shadowOf(detail).peekNextStartedActivity() != null);
        Activity editor = JobRun.next(detail);
        // The advanced part is opened before the editor is handed back.
        editor.findViewById(R.id.advanced_button).performClick();
        return editor;
    }

    /** The first row laid out of the photo list shown. */
    private static ViewGroup firstRow(View view) {
        if (view instanceof PhotoDataListView && view.isShown()) {
            // The row is child 0 of the list's refreshable view; it is null until a row is laid
            // out, which the caller's poll waits for.
            return (ViewGroup) ((PhotoDataListView) view).getRefreshableView().getChildAt(0);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup row = firstRow(((ViewGroup) view).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
