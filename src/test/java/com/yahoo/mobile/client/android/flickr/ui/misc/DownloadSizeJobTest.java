package com.yahoo.mobile.client.android.flickr.ui.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.ui.upload.DownloadService;
import com.yahoo.mobile.client.android.flickr.ui.upload.UploadDownloadStatusDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Issue 9: the slide view's download (a photo stored locally, by its row) asks for a size; picking
 * Large saves the photo at that size through the download service, with its progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSizeJobTest {

    @Test
    public void pickedSizeIsDownloaded() throws Exception {
        JobRun.signInAda();
        long account = FlickrApplication.getInstance().getActiveAccountId();
        ContentValues photo = new ContentValues();
        photo.put("sid", "50001");
        photo.put("title", "Harbour at dawn");
        ContentValues owner = new ContentValues();
        owner.put("sid", "10001@N01");
        owner.put("username", "ada");
        ContentValues detail = new ContentValues();
        detail.put("license", 0);
        long row = FlickrDb.getInstance().insertOrupdateOnePhoto(PhotoDirIdentity.create(account), photo, detail, owner,
                false);

        Activity sizes = StartApp.start(new Intent(FlickrApplication.getInstance(), DownloadSizeActivity.class)
                .putExtra("photo_id", row));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("Large", dialog.getListView().getItemAtPosition(1).toString());
        Shadows.shadowOf(dialog).clickOnItem(1);
        assertTrue(sizes.isFinishing());

        Application app = FlickrApplication.getInstance();
        JobRun.waitFor(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        Intent download = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("service download", download.getAction());
        assertTrue(download.getDataString(), download.getData().getLastPathSegment().startsWith("50001_"));
        Intent progress = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UploadDownloadStatusDialog.class.getName(), progress.getComponent().getClassName());
    }
}
