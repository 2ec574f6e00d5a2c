/*
 * Exercises the comments screen against the service. Each test signs in first, launches
 * CommentsActivity from a caller activity and takes the started screen from PhotoScreens.started.
 * It then drives list rows, row menus and dialogs. Results are checked on the service through
 * comments, find and holds, which poll until the change lands. The counts asserted after a post or
 * a delete assume that the heron starts with a single comment, "Great catch.".
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Jobs 19 and 20: the comments screen, opened as the lightbox opens it, lists who faved a photo,
 * and posts, edits and deletes ada's comments; the service then holds the change.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CommentsJobTest {
    /**
     * Photo ids of the fixture photos: the heron receives comments and the bridge's faves are
     * listed.
     */
    private static final String HERON = "50005", BRIDGE = "50008";

    @Before
    public void signIn() {
        PhotoScreens.signIn();
    }

    private static FlickrComment[] comments(String photoId) throws InterruptedException {
        // Reads page 1 with up to 50 comments; PhotoScreens.read blocks until the listener
        // answers.
        return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoComments(photoId, null, null, 1, 50, l),
                l -> l.getCommentList());
    }

    private static FlickrComment find(String photoId, String text) throws InterruptedException {
        // Returns the first comment whose content equals the text exactly, or null when none
        // matches.
        for (FlickrComment c : comments(photoId)) {
            if (text.equals(c.getContent())) {
                return c;
            }
        }
        return null;
    }

    /** Job 19: the faves page lists the people who faved cleo's bridge: ada and bob. */
    @Test
    public void favesPageListsWhoFaved() throws Exception {
        Activity caller = PhotoScreens.caller();
        // launchWithFaves opens the screen on its faves page rather than on the comments.
        CommentsActivity.launchWithFaves(caller, BRIDGE, null, null, TelemetryScreen.LIGHTBOX);
        Activity comments = PhotoScreens.started(caller);
        android.widget.ListView list = (android.widget.ListView) comments.findViewById(R.id.fragment_faves_list);
        assertNotNull(list);
        // Waits until the adapter holds exactly two rows, one per person who faved.
        JobRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        List<String> rows = PhotoScreens.rows(list);
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.startsWith("Bob Marsh")));
        assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.startsWith("Ada Byron")));
        // The photo's owner must not appear among those who faved it.
        assertTrue(rows.toString(), rows.stream().noneMatch(t -> t.startsWith("Cleo Park")));
    }

    /** Opens the comments of the heron as the lightbox does; returns the comment list once it shows the text. */
    private static Activity openComments(String shows) throws Exception {
        Activity caller = PhotoScreens.caller();
        CommentsActivity.launch(caller, HERON, null, null, TelemetryScreen.LIGHTBOX);
        Activity screen = PhotoScreens.started(caller);
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.fragment_comments_comments_list);
        // Returns only once the list shows the given text, so callers can go straight to row
        // actions.
        JobRun.waitFor(() -> PhotoScreens.rows(list).contains(shows));
        return screen;
    }

    private static void untilService(java.util.function.BooleanSupplier done) throws InterruptedException {
        JobRun.waitFor(done);
    }

    private static boolean holds(String text) {
        try {
            return find(HERON, text) != null;
        } catch (InterruptedException e) {
            // BooleanSupplier cannot throw a checked exception, so an interrupt is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Job 20: post a comment on bob's heron; on the comments screen opened again, edit it, then delete it. */
    @Test
    public void postEditAndDeleteAComment() throws Exception {
        Activity screen = openComments("Great catch.");
        ((EditText) screen.findViewById(R.id.add_comment_content)).setText("Still there at noon");
        screen.findViewById(R.id.add_comment_post).performClick();
        untilService(() -> holds("Still there at noon"));
        // Two comments means the new comment was added alongside the existing one.
        assertEquals(2, comments(HERON).length);

        // Edit: the row's menu, then "Edit", opens the edit screen; "Done" saves.
        screen = openComments("Still there at noon");
        // The screen is opened anew so that the list is rebuilt from the service and includes the
        // posted comment.
        openRowMenu(screen, screen.findViewById(R.id.fragment_comments_comments_list), "Still there at noon");
        PhotoScreens.chooseOption(screen, screen.getString(R.string.comment_edit_option_label));
        Intent edit;
        // Skips any other activities started for a result until it reaches the edit screen's
        // intent. If the queue runs out first, the test fails.
        do {
            org.robolectric.shadows.ShadowActivity.IntentForResult next =
                    Shadows.shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("the edit screen was not started", next);
            edit = next.intent;
        } while (!EditCommentActivity.class.getName().equals(edit.getComponent().getClassName()));
        // Robolectric does not start the queued activity by itself, so the editor is started by
        // hand from that intent.
        Activity editor = StartApp.start(edit);
        EditText field = (EditText) editor.findViewById(R.id.edit_comment_content);
        assertEquals("Still there at noon", field.getText().toString());
        field.setText("Gone by noon");
        ((FlickrHeaderView) editor.findViewById(R.id.edit_comment_header)).getActionButton().performClick();
        untilService(() -> holds("Gone by noon"));
        assertEquals(2, comments(HERON).length);

        // Delete: the row's menu, "Delete", then "Yes".
        screen = openComments("Gone by noon");
        // Clears earlier dialogs, so getLatestDialog can only return the one this delete opens.
        org.robolectric.shadows.ShadowDialog.reset();
        openRowMenu(screen, screen.findViewById(R.id.fragment_comments_comments_list), "Gone by noon");
        PhotoScreens.chooseOption(screen, screen.getString(R.string.comment_delete_option_label));
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation asked", confirm);
        // The positive button confirms the delete.
        confirm.findViewById(R.id.general_dialog_positive).performClick();
        untilService(() -> !holds("Gone by noon"));
        assertEquals(1, comments(HERON).length);
        // Only the original comment remains once the edit and the delete are done.
        assertEquals("Great catch.", comments(HERON)[0].getContent());
    }

    /** A comment ada has just posted, deleted from the same screen: the service then no longer holds it. */
    @Test
    public void justPostedCommentIsDeleted() throws Exception {
        Activity main = com.yahoo.mobile.client.android.flickr.MainScreen.start();
        CommentsActivity.launch(main, HERON, null, null, TelemetryScreen.LIGHTBOX);
        Activity screen = PhotoScreens.started(main);
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.fragment_comments_comments_list);
        JobRun.waitFor(() -> PhotoScreens.rows(list).contains("Great catch."));
        ((EditText) screen.findViewById(R.id.add_comment_content)).setText("Back at dusk");
        screen.findViewById(R.id.add_comment_post).performClick();
        // posted: the service holds it and the screen's queue no longer waits on it
        untilService(() -> holds("Back at dusk") && com.yahoo.mobile.client.android.flickr.application.FlickrConfig
                .getDataHub(screen).commentQueue.getPendingComments(HERON) == null);

        // Reset before the delete so that the latest dialog is this delete's confirmation.
        org.robolectric.shadows.ShadowDialog.reset();
        openRowMenu(screen, list, "Back at dusk");
        PhotoScreens.chooseOption(screen, screen.getString(R.string.comment_delete_option_label));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.general_dialog_positive).performClick();
        untilService(() -> !holds("Back at dusk"));
        // One comment left means only the just-posted comment was removed.
        assertEquals(1, comments(HERON).length);
    }

    /** A finger's tap through the window at the view's centre, once the view shows with room for it. */
    public static void touch(Activity a, View view) {
        // Idles first so that pending layout has run before the view's visibility and size are
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("nothing to touch: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Events go through the activity, so the window routes them by hit-testing, as a finger's
        // tap would be.
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Scrolls to the list row that shows the text and touches its menu icon through the window. */
    private static void openRowMenu(Activity screen, View list, String text) {
        android.widget.ListView rows = (android.widget.ListView) list;
        // Searches adapter positions rather than attached children, because the row may be off
        // screen; getView with no recycled view builds a fresh row only to read its text.
        for (int n = 0; n < rows.getAdapter().getCount(); n++) {
            if (PhotoScreens.texts(rows.getAdapter().getView(n, null, rows)).contains(text)) {
                // setSelection scrolls the list. Measuring and laying it out at its current size
                // lays out the new children right away, and idling runs any posted work.
                rows.setSelection(n);
                rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
                rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                // Once laid out, finds the attached child that shows the text and touches its menu
                // icon.
                for (int c = 0; c < rows.getChildCount(); c++) {
                    if (PhotoScreens.withText(rows.getChildAt(c), text) != null) {
                        touch(screen, rows.getChildAt(c).findViewById(R.id.comments_list_item_menu_icon));
                        return;
                    }
                }
            }
        }
        // Fails listing every row, so a wrong or missing text is visible.
        throw new AssertionError("no row shows " + text + ": " + PhotoScreens.rows(rows));
    }
}
