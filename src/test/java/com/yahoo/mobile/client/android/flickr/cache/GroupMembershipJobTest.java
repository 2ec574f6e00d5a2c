/*
 * Drives the group screen through its views under Robolectric and checks the result against the
 * member list the service reports. JobScreens.signIn and openGroup set up the session and the
 * activity. Each step clicks a view and waits for the screen to change, then polls through
 * JobScreens.waitForService until the service shows the change. members reads straight from the
 * engine, independent of anything the screen has cached.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.JobScreens;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 35: on the group screen ada joins "Garden Birds" with its join button, then leaves it from
 * the group's options (GroupJoinLeaveRequest through the hub's membership queue); the service
 * then holds her membership, then no longer.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMembershipJobTest {
    private static final String BIRDS = "30002@N01", INVITE_ONLY = "30003@N01";

    /** The members the service lists for the group. */
    private static List<String> members(String groupId) throws InterruptedException {
        // Only page 1 of 50 members is read, so a member beyond the first 50 wouldn't be found.
        FlickrPerson[] people = JobScreens.read(l -> JobScreens.flickr().getGroupMembers(groupId, 1, 50, l),
                l -> l.getPersonList());
        List<String> ids = new ArrayList<>();
        for (FlickrPerson p : people) {
            ids.add(p.getNsid());
        }
        return ids;
    }

    @Test
    public void joinThenLeaveChangesMembership() throws Exception {
        JobScreens.signIn();
        // Starts from not being a member, so the join is what adds the account.
        assertFalse(members(BIRDS).contains(JobRun.ADA));
        Activity group = JobScreens.openGroup(BIRDS);
        View join = group.findViewById(R.id.group_header_follow);
        // Waits for the loaded header, meaning the group's name among the screen's texts and a
        // visible join button, before clicking anything.
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Garden Birds") && join.getVisibility() == View.VISIBLE);

        join.performClick();
        // The screen shows the overflow button once it has joined. The service is then checked
        // separately, and the join button must be gone.
        JobRun.waitFor(() -> group.findViewById(R.id.group_header_overflow).getVisibility() == View.VISIBLE);
        JobScreens.waitForService(() -> members(BIRDS).contains(JobRun.ADA));
        assertEquals(View.GONE, join.getVisibility());

        group.findViewById(R.id.group_header_overflow).performClick();
        // The options list is open once its "Leave group" text shows. The click that follows needs
        // the confirm dialog before anything is sent.
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Leave group"));
        group.findViewById(R.id.group_options_join_leave).performClick();
        JobScreens.confirmDialog();
        JobScreens.waitForService(() -> !members(BIRDS).contains(JobRun.ADA));
        // After leaving, the header shows the join button again.
        JobRun.waitFor(() -> join.getVisibility() == View.VISIBLE);
    }

    /** A group with rules shows them first; one that takes members by invitation only refuses her. */
    @Test
    public void rulesComeFirstAndAnInvitationOnlyGroupRefuses() throws Exception {
        JobScreens.signIn();
        Activity group = JobScreens.openGroup(INVITE_ONLY);
        View join = group.findViewById(R.id.group_header_follow);
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Invite Only Club") && join.getVisibility() == View.VISIBLE);

        join.performClick();
        // Joining this group first shows its rules; the yes button accepts them and sends the
        // request.
        JobRun.waitFor(() -> JobScreens.texts(group).contains("Be kind."));
        group.findViewById(R.id.fragment_group_overlay_yes_button).performClick();
        // The refusal reaches the user as a toast with the group_join_invite_only string, and the
        // service keeps the account out.
        JobRun.waitFor(() -> group.getString(R.string.group_join_invite_only).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(members(INVITE_ONLY).contains(JobRun.ADA));
    }
}
