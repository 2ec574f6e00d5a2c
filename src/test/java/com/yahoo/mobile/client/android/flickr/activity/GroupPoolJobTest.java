/*
 * Covers adding a photo to a group pool from the group's options, and the add-to-group picker.
 * pickAndAdd opens the group, follows "Add photo" into EditPhotosActivity, clicks the photo's grid
 * item and then "Add". It resets the dialog shadows first, so any warning found afterwards comes
 * from that add. pool reads the group's first 50 pool photos from the service, so results are
 * checked at the service and not on screen. The last test opens ShareToGroupActivity and checks
 * that its GROUPS_PICKER dialog shows the group list while its empty page stays hidden.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 37: from the group's options ("Add photo") ada picks one of her photos in EditPhotosActivity
 * (group mode) and adds it; the group's pool in the service then holds it. A photo not public is
 * added only once she answers OK to the warning; Cancel adds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupPoolJobTest {
    /**
     * KITCHEN is the family-only photo whose warning is answered OK, and DRAFT the one whose
     * warning is cancelled.
     */
    private static final String SEA = "30001@N01", KITCHEN = "50003", DRAFT = "50004";

    /**
     * Returns the ids of the pool's first page, at most 50, in the service's order.
     */
    static List<String> pool(String groupId) throws InterruptedException {
        FlickrPhoto[] photos = JobScreens.read(l -> JobScreens.flickr().getGroupsPoolPhotos(groupId, null, 1, 50, l),
                l -> l.getPhotoList());
        List<String> ids = new ArrayList<>();
        for (FlickrPhoto p : photos) {
            ids.add(p.getId());
        }
        return ids;
    }

    @Test
    public void addPhotoFromGroupOptionsPutsItInThePool() throws Exception {
        JobScreens.signIn();
        // The photo must start outside the pool, or the later wait would pass without any add.
        assertFalse(pool(SEA).contains(KITCHEN));
        Activity edit = pickAndAdd(KITCHEN);
        // kitchen notes is for family only: the warning's OK adds it
        JobScreens.confirmDialog();
        JobScreens.waitForService(() -> pool(SEA).contains(KITCHEN));
        // The editor finishes once the add is done.
        JobRun.waitFor(edit::isFinishing);
    }

    @Test
    public void cancelOnPrivateWarningAddsNothing() throws Exception {
        JobScreens.signIn();
        // The pool is captured before the add, so the check below proves that nothing at all
        // changed.
        List<String> before = pool(SEA);
        Activity edit = pickAndAdd(DRAFT);
        // The dialog shadows were reset just before "Add", so the latest dialog is the warning
        // that add raised.
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(JobScreens.texts(warning.getWindow().getDecorView()).toString(),
                JobScreens.texts(warning.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("private items")));
        warning.findViewById(R.id.general_dialog_negative).performClick();
        // After Cancel the editor stays open and the pool is unchanged.
        assertFalse(edit.isFinishing());
        assertEquals(before, pool(SEA));
    }

    /** The add-to-group picker, as the photo's info opens it, lists ada's groups with no empty page over them. */
    @Test
    public void groupsPickerShowsGroupsWithoutEmptyPage() throws Exception {
        PhotoScreens.signIn();
        Activity picker = com.yahoo.mobile.client.android.flickr.StartApp.start(
                ShareToGroupActivity.createIntent(PhotoScreens.caller(), "50001", false));
        // Idling the main looper lets the picker's dialog fragment be shown before it is looked up
        // by tag.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View dialog = ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) picker)
                .getSupportFragmentManager().findFragmentByTag("GROUPS_PICKER")).getDialog().getWindow().getDecorView();
        JobRun.waitFor(() -> PhotoScreens.withText(dialog, "Sea and Shore") != null);
        assertTrue(dialog.findViewById(R.id.fragment_upload_dialog_list).isShown());
        assertFalse(dialog.findViewById(R.id.fragment_profile_empty_page).isShown());
    }

    /** Group -> options -> "Add photo", the photo picked, then "Add"; returns the editor. */
    private static Activity pickAndAdd(String photoId) throws Exception {
        Activity group = JobScreens.openGroup(SEA);
        JobRun.waitFor(() -> group.findViewById(R.id.group_header_overflow).isShown());
        group.findViewById(R.id.group_header_overflow).performClick();
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Add photo"));
        JobScreens.clickText(group, "Add photo");
        Activity edit = JobRun.next(group);
        assertEquals(EditPhotosActivity.class, edit.getClass());

        GridView grid = edit.findViewById(R.id.fragment_edit_photos_list);
        // The grid's adapter fills asynchronously, so the wait lasts until it holds the photo.
        JobRun.waitFor(() -> position(grid, photoId) >= 0);
        int at = position(grid, photoId);
        // performItemClick gets a freshly inflated view for that position, so it works whether or
        // not the row is attached.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, grid.getAdapter().getItemId(at));
        JobRun.waitFor(() -> JobScreens.texts(edit).contains("Add"));
        // Dialogs shown before this point are cleared from the shadows, so getLatestDialog later
        // returns only one raised by "Add".
        org.robolectric.shadows.ShadowDialog.reset();
        JobScreens.clickText(edit, "Add");
        return edit;
    }

    /**
     * Returns -1 when there is no adapter yet or the photo is absent. Items that are not photos
     * are skipped.
     */
    private static int position(GridView grid, String photoId) {
        if (grid.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof FlickrPhoto && photoId.equals(((FlickrPhoto) item).getId())) {
                return i;
            }
        }
        return -1;
    }
}
