/*
 * Opens the older detail of a public photo, taps Share, and checks the dialog's choices and that
 * the last one starts DownloadService. After the choice, started service intents are drained from
 * the application's shadow until one names DownloadService. Its action and the last segment of its
 * data uri identify the download request.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.upload.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * On the older photo detail of bob's public photo, Share offers the share
 * targets the service holds and "Download photo"; picking that saves the photo through the
 * download service.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoShareJobTest {

    @Test
    public void sharePublicPhotoOffersDownload() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        // bob's photos come after cleo's on ada's activity: the list is scrolled down to them
        ((ListView) OlderHomeScreens.waitForText(home, "Friends only picnic").getParent().getParent()).scrollListBy(600);
        ((View) OlderHomeScreens.waitForText(home, "Heron").getParent()).performClick();
        Activity detail = JobRun.next(home);
        View share = detail.findViewById(R.id.photo_detail_bottom_bar_share);
        // A tap on a disabled view is not handled as a click, so the test waits until Share
        // becomes enabled.
        JobRun.waitFor(share::isEnabled);
        share.performClick();

        // The choices are the items of the latest AlertDialog's list, collected as strings in
        // adapter order.
        ListView options = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) {
            shown.add(options.getItemAtPosition(i).toString());
        }
        // Order counts: the three share targets the resources name, then the download choice last.
        assertEquals(List.of(detail.getString(R.string.social_service_type_facebook),
                detail.getString(R.string.social_service_type_twitter),
                detail.getString(R.string.social_service_type_tumblr),
                detail.getString(R.string.download_photo)), shown);
        // Item 3 is the download choice, the fourth entry asserted above.
        Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);

        Application app = FlickrApplication.getInstance();
        Intent[] started = new Intent[1];
        JobRun.waitFor(() -> {
            // Each getNextStartedService call removes one intent, so services started alongside
            // are skipped; once started[0] is set, the loop stops and later polls keep the match.
            for (Intent next; started[0] == null && (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                if (DownloadService.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        assertEquals("service download", started[0].getAction());
        // The last segment must begin with 50005 and an underscore; the full data string is given
        // as the failure message.
        assertTrue(started[0].getDataString(), started[0].getData().getLastPathSegment().startsWith("50005_"));
    }
}
