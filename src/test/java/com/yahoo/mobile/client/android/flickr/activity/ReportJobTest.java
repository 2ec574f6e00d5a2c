/*
 * Checks two ways of reporting abuse, where ShadowFlickr.reports() is the only evidence of what
 * reached the service. The report screen is opened from PhotoScreens.caller() and taken with
 * PhotoScreens.started(). A reason is typed and the header's action button is clicked. The photo
 * info screen's abuse row first asks for confirmation in a dialog. Each test counts the recorded
 * reports, so a second send for one click would fail it.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.flickr.ShadowFlickr;

/** Job 22: ada reports a user from the report screen, and flags cleo's photo from its info screen. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    /**
     * DAN is the user id passed to the report screen, and MARKET is the photo id whose info screen
     * is flagged; both are matched against the recorded report fields.
     */
    private static final String DAN = "10004@N01", MARKET = "50009";

    @Before
    public void signIn() {
        PhotoScreens.signIn();
    }

    /**
     * Joins a report's fields with "|" and needs both strings somewhere in the result, so they may
     * sit in different fields. Plain substring matching also lets an id inside a longer id count.
     */
    private static boolean reported(String id, String text) {
        for (String[] r : ShadowFlickr.reports()) {
            if (String.join("|", r).contains(id) && String.join("|", r).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void reportUserSendsTheReason() throws Exception {
        Activity caller = PhotoScreens.caller();
        ReportUserActivity.start(caller, DAN);
        Activity report = PhotoScreens.started(caller);
        ((EditText) report.findViewById(R.id.report_user_reason)).setText("  Spam in every comment ");
        ((FlickrHeaderView) report.findViewById(R.id.report_user_header)).getActionButton().performClick();
        // Matching by contains proves the words arrived but says nothing about the spaces typed
        // around them.
        JobRun.waitFor(() -> reported(DAN, "Spam in every comment"));
        // Exactly one report: the click must not have sent the reason twice.
        assertEquals(1, ShadowFlickr.reports().size());
    }

    @Test
    public void blankReasonSendsNothing() throws Exception {
        Activity caller = PhotoScreens.caller();
        ReportUserActivity.start(caller, DAN);
        Activity report = PhotoScreens.started(caller);
        ((EditText) report.findViewById(R.id.report_user_reason)).setText("   ");
        ((FlickrHeaderView) report.findViewById(R.id.report_user_header)).getActionButton().performClick();
        // A send that should never happen gives nothing to poll for, so the test waits a fixed
        // time. It then drains the main looper so any posted send would have run before the empty
        // check.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ShadowFlickr.reports().isEmpty());
    }

    @Test
    public void flagPhotoFromItsInfoScreen() throws Exception {
        Activity caller = PhotoScreens.caller();
        PhotoInfoActivity.start(caller, 1, MARKET, null, null);
        Activity info = PhotoScreens.started(caller);
        // The abuse row exists only once the info screen has loaded the photo.
        PhotoScreens.waitView(info, R.id.photo_info_row_abuse);
        // Clearing the recorded dialogs makes getLatestDialog return only the one this click
        // opens, not one left over from earlier.
        org.robolectric.shadows.ShadowDialog.reset();
        info.findViewById(R.id.photo_info_row_abuse).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation asked", confirm);
        // Flagging goes ahead only after the dialog's positive button.
        confirm.findViewById(R.id.general_dialog_positive).performClick();
        JobRun.waitFor(() -> reported(MARKET, "flag"));
        // The toast comes after the report is recorded, so it gets its own wait before its text is
        // compared.
        JobRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(info.getString(R.string.photoinfo_flagged), ShadowToast.getTextOfLatestToast());
        List<String[]> reports = ShadowFlickr.reports();
        assertEquals(1, reports.size());
    }
}
