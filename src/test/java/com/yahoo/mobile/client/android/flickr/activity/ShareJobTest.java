/*
 * Checks the share screen for ada's photo. "Copy link" must put the service's short link on the
 * clipboard. A mail app registered only for mailto links must appear as a row. Choosing it must
 * send an ACTION_SEND to that app with the short link in the text and the photo's content URI as
 * the stream. Expected links are read from the service with getShortUrl, so the asserts do not
 * depend on its format.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;


import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.provider.FlickrShareContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Job 47: ada shares her photo "Harbour at dawn" (ShareActivity, with the intent the lightbox
 * builds): "Copy link" puts the service's short link on the clipboard; a mail app gets the link and
 * the photo's address in FlickrShareContentProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private static final String HARBOUR = "50001";

    @Test
    public void copyLinkPutsTheShortLinkOnTheClipboard() throws Exception {
        JobScreens.signIn();
        Activity main = JobScreens.host();
        Activity share = StartApp.start(ShareActivity.createPhotoIntent(main, HARBOUR, JobRun.ADA, TelemetryScreen.LIGHTBOX));
        // More than two texts means the share screen's rows have loaded, so "Copy link" is there
        // to click.
        JobRun.waitFor(() -> JobScreens.texts(share).size() > 2);
        JobScreens.clickText(share, "Copy link");
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is fetched before it is copied, so the clipboard fills later.
        JobRun.waitFor(clipboard::hasPrimaryClip);
        // Asks the service for the same short link, giving the expected clipboard text.
        String url = JobScreens.read(l -> JobScreens.flickr().getShortUrl("photo", HARBOUR, l), l -> l.getContentUrl());
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void mailAppGetsTheLinkAndThePhoto() throws Exception {
        JobScreens.signIn();
        Activity main = JobScreens.host();
        // Registers a fake mail app whose only filter is VIEW of mailto links. It is exported and
        // labelled "Mail" so the share screen can list it by that name.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, filter);
        packages.getInternalMutablePackageInfo("org.example.mail").applicationInfo.nonLocalizedLabel = "Mail";
        // An activity added this way is not exported by default, and an unexported activity could
        // not be offered to another app.
        packages.getInternalMutablePackageInfo("org.example.mail").activities[0].exported = true;
        packages.getInternalMutablePackageInfo("org.example.mail").activities[0].nonLocalizedLabel = "Mail";

        Activity share = StartApp.start(ShareActivity.createPhotoIntent(main, HARBOUR, JobRun.ADA, TelemetryScreen.LIGHTBOX));
        JobRun.waitFor(() -> JobScreens.texts(share).contains("Mail"));
        JobScreens.clickText(share, "Mail");
        String url = JobScreens.read(l -> JobScreens.flickr().getShortUrl("photo", HARBOUR, l), l -> l.getContentUrl());
        // The click reads the short link before starting the mail app, so the test waits for the
        // started intent.
        JobRun.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send is aimed at the chosen app directly, not through a chooser.
        assertEquals(mail, sent.getComponent());
        assertTrue(String.valueOf(sent.getCharSequenceExtra(Intent.EXTRA_TEXT)), String.valueOf(sent.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains(url));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(FlickrShareContentProvider.buildImageUri(HARBOUR), image);
        // The provider serves the image URI as a JPEG, so the mail app can attach it.
        assertEquals("image/jpeg", share.getContentResolver().getType(image));
    }
}
