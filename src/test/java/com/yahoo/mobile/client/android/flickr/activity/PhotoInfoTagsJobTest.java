/*
 * Tests the tags dialog of ada's harbour photo. It opens the dialog from the info screen and adds
 * two tags through its input and add button. It then removes one through its row's remove button
 * and a confirm dialog. Finally it checks that the service's tag list, the dialog's rows and the
 * info screen's tag views all match one order. Touches go through a dialog's window as real down
 * and up events at a view's centre, so hit testing and touch listeners run.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In the tags dialog of her photo's info screen ada adds two tags and removes one, each by a touch;
 * the dialog lists each tag once, as the service then holds them, and so does the info screen after
 * the dialog closes. Its loading dots show only while a change is on its way.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoInfoTagsJobTest {
    private static final String HARBOUR = "50001";

    /**
     * Collects each tag's raw text from the service for HARBOUR, keeping the order the service
     * returns.
     */
    private static List<String> held() throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (FlickrTag t : PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoTagList(HARBOUR, l),
                l -> l.getTagList())) {
            out.add(t.getRaw());
        }
        return out;
    }

    /** A finger's tap through the dialog's window at the view's centre. */
    private static void touch(Dialog d, View view) {
        // Idling first lets pending layout finish, so the size and position read below are
        // current.
        ShadowLooper.idleMainLooper();
        assertTrue("nothing to touch: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view at (100, 40) that is 60 by 20 is touched at (130, 50).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Both events share down time t, and the up comes 50 ms later, well under the long-press
        // timeout, so the pair counts as a tap.
        d.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        d.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void add(Dialog d, String tag) throws InterruptedException {
        View dialog = d.getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.fragment_edit_tags_input)).setText(tag);
        touch(d, dialog.findViewById(R.id.fragment_edit_tags_add));
        // Waiting for the new row means the next add starts only after this one has gone through.
        MainScreen.waitFor(() -> PhotoScreens.rows((ListView) dialog.findViewById(R.id.fragment_edit_tags_list))
                .contains(tag));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void tagsAreListedOnceAsTheServiceHoldsThem() throws Exception {
        Activity main = MainScreen.start();
        // the lightbox's info bar takes no taps on one's own photo; the info screen is started as
        // its info button starts it
        PhotoInfoActivity.start(main, 1, HARBOUR, null, null);
        Activity info = PhotoScreens.started(main);
        PhotoScreens.waitShown(info, "Harbour at dawn", "boats");

        // The tags title opens the dialog fragment that is looked up by its tag below.
        PhotoScreens.waitView(info, R.id.photoinfo_tags_title).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment edit = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("photoTagsDialogFragment");
        View dialog = edit.getDialog().getWindow().getDecorView();
        ListView list = (ListView) dialog.findViewById(R.id.fragment_edit_tags_list);
        MainScreen.waitFor(() -> PhotoScreens.rows(list).contains("boats"));
        View dots = dialog.findViewById(R.id.fragment_edit_tags_loading_dots);
        assertFalse("dots while nothing loads", dots.isShown());
        add(edit.getDialog(), "gulls");
        add(edit.getDialog(), "sea");
        // Both adds have finished by now, so the dots must be hidden again.
        assertFalse("dots after the adds", dots.isShown());

        View row = PhotoScreens.withText(dialog, "boats");
        // Climb from the tag's text to the row that holds its remove button.
        while (row.findViewById(R.id.tag_list_item_remove) == null) {
            row = (View) row.getParent();
        }
        touch(edit.getDialog(), row.findViewById(R.id.tag_list_item_remove));
        ShadowLooper.idleMainLooper();
        // Removal asks first; the latest alert dialog is that confirmation.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        touch(confirm, confirm.findViewById(R.id.general_dialog_positive));
        MainScreen.waitFor(() -> !PhotoScreens.rows(list).contains("boats"));

        // The expected order is harbour and dawn, then the two adds in the order made, with boats
        // gone and no tag listed twice.
        List<String> wanted = Arrays.asList("harbour", "dawn", "gulls", "sea");
        assertEquals(wanted, held());
        assertEquals(wanted, PhotoScreens.rows(list));

        // Back closes the dialog; the info screen must then show the same tags in the same order.
        edit.getDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        View tags = info.findViewById(R.id.photoinfo_tags_info);
        MainScreen.waitFor(() -> PhotoScreens.texts(tags).equals(wanted));
    }
}
