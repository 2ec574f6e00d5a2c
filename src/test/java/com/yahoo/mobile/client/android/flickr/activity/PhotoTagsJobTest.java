/*
 * Drives the info screen of a fixed photo through three edits and checks each one on the service
 * by polling. tags() and harbour() read the tag list and the photo info through PhotoScreens.read.
 * settle advances the main looper one second so dialogs and click handlers run. The test adds a
 * tag through the tags dialog, removes an existing tag through its row's remove button and the
 * confirmation dialog, dismisses the dialog, then opens the safety choices and picks "Moderate".
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 32: on the info screen of her own photo, ada adds a tag, removes another, and sets its
 * safety level to moderate; the service then holds all three changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTagsJobTest {
    private static final String HARBOUR = "50001";

    private static void settle() {
        // Advancing the looper by a second also runs main-thread work posted with a delay, not
        // only work that is due now.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void choose(Activity a, String text) throws Exception {
        MainScreen.waitFor(() -> PhotoScreens.withText(a.getWindow().getDecorView(), text) != null);
        View row = PhotoScreens.withText(a.getWindow().getDecorView(), text);
        // Climbs from the matching text view to the list's direct child, the row, whose position
        // the click needs.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * InterruptedException is wrapped as AssertionError, so this can be called inside waitFor
     * lambdas.
     */
    private static List<String> tags() {
        try {
            FlickrTag[] tags = PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoTagList(HARBOUR, l),
                    l -> l.getTagList());
            List<String> out = new ArrayList<>();
            for (FlickrTag t : tags) {
                out.add(t.getContent());
            }
            return out;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static FlickrPhoto harbour() {
        try {
            return PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoInfo(HARBOUR, null, null, null, l),
                    l -> l.getPhotoInfo());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static View clickable(View v) {
        // The title text may have no listener itself; the tap target is the nearest ancestor, or
        // the view itself, that has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void tagsAndSafetyAreChanged() throws Exception {
        MainScreen.signIn();
        Activity caller = PhotoScreens.caller();
        // The info screen is started from a plain caller activity rather than from the main
        // screen.
        PhotoInfoActivity.start(caller, 1, HARBOUR, null, null);
        Activity info = PhotoScreens.started(caller);
        MainScreen.waitFor(() -> PhotoScreens.shown(info).contains("Harbour at dawn"));
        // Precondition: "boats" must be on the photo before it can be removed later.
        assertTrue(tags().contains("boats"));

        MainScreen.waitFor(() -> info.findViewById(R.id.photoinfo_tags_title) != null);
        clickable(info.findViewById(R.id.photoinfo_tags_title)).performClick();
        settle();
        DialogFragment edit = (DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("photoTagsDialogFragment");
        View dialog = edit.getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.fragment_edit_tags_input)).setText("pebbles");
        dialog.findViewById(R.id.fragment_edit_tags_add).performClick();
        // The added tag reaches the service asynchronously, so the tag list is polled.
        MainScreen.waitFor(() -> tags().contains("pebbles"));

        MainScreen.waitFor(() -> PhotoScreens.withText(dialog, "boats") != null);
        View row = PhotoScreens.withText(dialog, "boats");
        // Climbs from the tag's text until the view contains a remove button, which is that tag's
        // row, so the button pressed belongs to the right tag.
        while (row.findViewById(R.id.tag_list_item_remove) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tag_list_item_remove).performClick();
        settle();
        // getLatestDialog returns the most recently shown dialog, which is the removal
        // confirmation opened by settle above.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.findViewById(R.id.general_dialog_positive).performClick();
        MainScreen.waitFor(() -> !tags().contains("boats"));
        // Removing one tag must leave the new tag and another existing tag in place.
        assertTrue(tags().contains("pebbles") && tags().contains("harbour"));

        // The dialog is dismissed and settled first, so the safety tap area on the info screen is
        // reached in the activity's own window.
        edit.dismiss();
        settle();
        MainScreen.waitFor(() -> info.findViewById(R.id.photoinfo_safety_tap_area) != null);
        info.findViewById(R.id.photoinfo_safety_tap_area).performClick();
        settle();
        // choose searches the info activity's window, so the safety options must appear there.
        choose(info, "Moderate");
        MainScreen.waitFor(() -> harbour().getSafetyLevel() == FlickrPhoto.GetPhotoSafetyLevel.MODERATE);
    }
}
