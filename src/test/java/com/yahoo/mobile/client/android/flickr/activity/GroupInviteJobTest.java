/*
 * Checks a group photo invitation from the invited side. Before each test the group owner's token
 * sends the invitation and the signed-in user's token is put back. Each test opens
 * GroupInviteApprovalActivity with the intent createIntent builds and presses approve or decline
 * in its dialog. It then reads the group's pool from the service to see whether the photo was
 * added. The decline test also shows that an invitation already answered can't be accepted.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 38: bob invites ada's photo "Harbour at dawn" to his group "Garden Birds"; ada opens the
 * invitation (GroupInviteApprovalActivity, with the intent the notifications list builds) and
 * accepts it, or declines it; the group's pool in the service then holds the photo, or not.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteJobTest {
    private static final String BIRDS = "30002@N01", HARBOUR = "50001";

    @Before
    public void bobInvitesAdasPhoto() throws Exception {
        JobScreens.signIn();
        JobScreens.flickr().setToken("token-bob", "secret-bob");
        Object sent = JobScreens.read(l -> JobScreens.flickr().inviteSinglePhotoToGroup(HARBOUR, BIRDS, l), l -> "ok");
        JobScreens.flickr().setToken("token-ada", "secret-ada");
        // The read maps success to "ok", so this proves the invite call's success callback ran.
        assertEquals("ok", sent);
    }

    /**
     * Returns the ids on the first page of up to 50 pool photos.
     */
    private static List<String> pool() throws InterruptedException {
        FlickrPhoto[] photos = JobScreens.read(l -> JobScreens.flickr().getGroupsPoolPhotos(BIRDS, null, 1, 50, l),
                l -> l.getPhotoList());
        List<String> ids = new ArrayList<>();
        for (FlickrPhoto p : photos) {
            ids.add(p.getId());
        }
        return ids;
    }

    /** The invitation screen with its dialog up, as the notification's invite button opens it. */
    private static Activity openInvitation() throws Exception {
        // Starts the approval screen from the host activity and waits until its dialog is showing,
        // because the buttons live in that dialog.
        Activity main = JobScreens.host();
        Activity approval = StartApp.start(
                GroupInviteApprovalActivity.createIntent(main, BIRDS, "Garden Birds", HARBOUR));
        JobRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return approval;
    }

    @Test
    public void acceptingPutsThePhotoInThePool() throws Exception {
        Activity approval = openInvitation();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.activity_group_invite_approval_action_approve).performClick();
        // The screen finishes after answering, which marks the answer as done before the pool is
        // read.
        JobRun.waitFor(approval::isFinishing);
        // The toast text is compared with the app's string resource.
        assertEquals(approval.getString(R.string.invite_accepted), ShadowToast.getTextOfLatestToast());
        assertTrue(pool().contains(HARBOUR));
    }

    @Test
    public void decliningLeavesThePoolAsItWas() throws Exception {
        Activity approval = openInvitation();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.activity_group_invite_approval_action_decline).performClick();
        JobRun.waitFor(approval::isFinishing);
        assertFalse(pool().contains(HARBOUR));
        // the invitation is answered: accepting it now is refused
        Object again = JobScreens.read(l -> JobScreens.flickr().acceptPhotoGroupInvitation(null, BIRDS, HARBOUR, l), l -> "ok");
        assertEquals(null, again);
    }
}
