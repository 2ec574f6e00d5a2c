/*
 * Puts a photo row into the local database for the signed-in account and starts the size picker
 * with that row's id. It picks the second size and then checks what started: a DownloadService
 * intent whose data names the photo, and the upload/download status dialog activity. Started
 * services are drained from the application shadow's queue, so services that other components
 * start first are skipped.
 */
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
 * The slide view's download (a photo stored locally, by its row) asks for a size; picking
 * Large saves the photo at that size through the download service, with its progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSizeJobTest {

    @Test
    public void pickedSizeIsDownloaded() throws Exception {
        JobRun.signInAda();
        // The active account's id scopes the PhotoDirIdentity that the row is stored under.
        long account = FlickrApplication.getInstance().getActiveAccountId();
        ContentValues photo = new ContentValues();
        photo.put("sid", "50001");
        photo.put("title", "Harbour at dawn");
        ContentValues owner = new ContentValues();
        owner.put("sid", "10001@N01");
        owner.put("username", "ada");
        ContentValues detail = new ContentValues();
        detail.put("license", 0);
        // The returned row id is what the picker receives as photo_id. The photo, detail and owner
        // values are kept in separate ContentValues.
        long row = FlickrDb.getInstance().insertOrupdateOnePhoto(PhotoDirIdentity.create(account), photo, detail, owner,
                false);

        Activity sizes = StartApp.start(new Intent(FlickrApplication.getInstance(), DownloadSizeActivity.class)
                .putExtra("photo_id", row));
        // The size choice is the latest AlertDialog. It has three entries, with "Large" at
        // position 1.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("Large", dialog.getListView().getItemAtPosition(1).toString());
        Shadows.shadowOf(dialog).clickOnItem(1);
        // Picking a size finishes the picker activity straight away.
        assertTrue(sizes.isFinishing());

        Application app = FlickrApplication.getInstance();
        // Other services (the push SDK's) may start first: look for the download among them.
        Intent[] started = new Intent[1];
        // getNextStartedService removes each intent it returns, so services skipped here are gone
        // for any later check. started is a one-element array so that the lambda can set it.
        JobRun.waitFor(() -> {
            // The loop stops as soon as the download is found, leaving any later services in the
            // queue.
            for (Intent next; started[0] == null && (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent() != null
                        && DownloadService.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        Intent download = started[0];
        assertEquals("service download", download.getAction());
        // The last path segment must begin with the photo id and an underscore, and the full data
        // string is the failure message.
        assertTrue(download.getDataString(), download.getData().getLastPathSegment().startsWith("50001_"));
        // The progress dialog is expected as the next started activity on the same application
        // shadow.
        Intent progress = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UploadDownloadStatusDialog.class.getName(), progress.getComponent().getClassName());
    }
}
