/*
 * Checks that several photos shared from another app are uploaded. Two image files are written and
 * wrapped in an ACTION_SEND_MULTIPLE intent. The package manager is asked which activity it would
 * offer, and that activity is launched and submitted with one description. The test then polls
 * ada's photo list until exactly the two file names appear under that description.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.photo;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.read;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.settle;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.signIn;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.submit;
import static com.yahoo.mobile.client.android.flickr.activity.UploadJobTest.waitForPhoto;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

/**
 * Job 45: another app shares photos with the app (ACTION_SEND_MULTIPLE); Android offers the app's
 * upload screen for it (as for ACTION_SEND), and each photo is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareInJobTest {
    @Test
    public void photosSharedFromAnotherAppAreUploaded() throws Exception {
        Context context = signIn();
        ArrayList<Uri> shared = new ArrayList<>();
        shared.add(Uri.fromFile(photo(context, "one.jpg", Color.BLUE)));
        // Different colours make the two files' contents differ, so they are two distinct uploads.
        shared.add(Uri.fromFile(photo(context, "two.jpg", Color.GREEN)));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);
        PackageManager pm = context.getPackageManager();
        // Single shares (here a video) resolve to FilterUploadActivity; the multi-photo intent
        // should reach the same screen.
        assertEquals(FilterUploadActivity.class.getName(), pm.resolveActivity(
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        ResolveInfo offered = pm.resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY);
        // The intent is made explicit with the resolved activity, so the test launches exactly
        // what Android would offer.
        send.setClassName(offered.activityInfo.packageName, offered.activityInfo.name);
        FilterUploadActivity upload = (FilterUploadActivity) StartApp.start(send);
        settle();

        submit(upload, "From the gallery #shared");

        waitForPhoto("From the gallery #shared");
        // waitForPhoto sees the first upload; this loop waits until the first 100 of ada's photos
        // include both titles under that description. Because titles go into a set, a duplicate
        // upload of one file would not fail it.
        JobRun.waitFor(() -> {
            try {
                FlickrPhoto[] photos = read(l -> FlickrFactory.getFlickr().getPeoplePhotos(JobRun.ADA, 1, 100, l),
                        l -> l.getPhotoList());
                return Arrays.stream(photos).filter(p -> "From the gallery #shared".equals(p.getDescription()))
                        .map(FlickrPhoto::getTitle).collect(Collectors.toSet())
                        .equals(new HashSet<>(Arrays.asList("one.jpg", "two.jpg")));
            } catch (InterruptedException e) {
                // An interrupted read counts as not yet, so waitFor polls again.
                return false;
            }
        });
    }
}
