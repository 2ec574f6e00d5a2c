/*
 * Checks saving a photo from the share screen: the sizes the dialog offers, the file written, its
 * media-store record, and the finished download notification. The share screen opens straight from
 * an intent for one photo. The test clicks the save row, finds the dialog fragment by its tag, and
 * picks the last size. It then reads the single insert recorded by the shadow content resolver for
 * the MIME type, file path, date taken and file name. Finally it polls the notification manager
 * until the first notification reports completion.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.activity.JobScreens;
import com.yahoo.mobile.client.android.flickr.activity.ShareActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Job 49: from the share screen's "Save to device" row ada picks a size in PhotoSaveDialogFragment;
 * the sizes offered follow what the service keeps of it, and the photo is downloaded from the service
 * into a file that the device's media store then lists, named and dated by the time it was saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSaveJobTest {
    /**
     * The id of the seeded photo that is shared and saved here.
     */
    private static final String HARBOUR = "50001";

    @Test
    public void savePutsThePhotoOnTheDevice() throws Exception {
        JobScreens.signIn();
        com.yahoo.mobile.client.android.flickr.upload.UploadServiceHost.start();
        Activity main = JobScreens.host();
        Activity share = StartApp.start(ShareActivity.createPhotoIntent(main, HARBOUR, JobRun.ADA, TelemetryScreen.LIGHTBOX));
        JobRun.waitFor(() -> JobScreens.texts(share).contains("Save to device"));
        JobScreens.clickText(share, "Save to device");
        PhotoSaveDialogFragment[] dialog = new PhotoSaveDialogFragment[1];
        // The dialog is looked up by its fragment tag, and the wait ends only once its view, a
        // ListView, has an adapter.
        JobRun.waitFor(() -> (dialog[0] = (PhotoSaveDialogFragment) ((android.support.v4.app.FragmentActivity) share)
                .getSupportFragmentManager().findFragmentByTag("shareSaveDialog")) != null
                && ((android.widget.ListView) dialog[0].getView()).getAdapter() != null);
        android.widget.ListView options = (android.widget.ListView) dialog[0].getView();
        // The sizes run smallest first, each with its pixel size, so the last entry is the
        // original.
        assertEquals(List.of("Square (150 x 150)", "Small (320 x 240)", "Original (640 x 480)"), JobScreens.texts(options));
        // The time is read before the click, so the stored date taken must fall between it and the
        // moment of the check.
        long before = System.currentTimeMillis();
        int last = options.getAdapter().getCount() - 1;
        // performItemClick gets a row view built by the adapter plus the row's position and id, as
        // a real tap passes them.
        options.performItemClick(options.getAdapter().getView(last, null, options), last, options.getAdapter().getItemId(last));
        NotificationManager notifications = (NotificationManager) share.getSystemService(Context.NOTIFICATION_SERVICE);
        // The save finishes later than the click; the wait ends once exactly one insert has been
        // recorded.
        JobRun.waitFor(() -> shadowOf(share.getContentResolver()).getInsertStatements().size() == 1);
        ShadowContentResolver.InsertStatement insert = shadowOf(share.getContentResolver()).getInsertStatements().get(0);
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // DATA holds the saved file's path, so the file itself can be checked.
        File saved = new File(insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(saved.length() > 0);
        long taken = insert.getContentValues().getAsLong(MediaStore.Images.ImageColumns.DATE_TAKEN);
        assertTrue(taken >= before && taken <= System.currentTimeMillis());
        // The name starts with the save time formatted with hh, a 12-hour clock, in the default
        // time zone. For example, a save at 14:05:09 gives a time part of 02-05-09.
        assertTrue(saved.getName(), saved.getName().startsWith(
                new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss", Locale.US).format(new Date(taken))));
        // Only the first notification is read, so the download notification must be the first one
        // posted.
        JobRun.waitFor(() -> "Download complete".equals(String.valueOf(
                shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
    }
}
