/*
 * Checks where links handed to DeepLinkingActivity lead. Each test signs in, launches the link
 * from a caller activity and reads the next intent that the link screen starts. It asserts that
 * intent's target and extras, and for some links it starts the target to check what it shows. The
 * signed-out case resets the service stub and logs out first, and expects the link to be kept for
 * replay after sign-in.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Job 17: links opened in the app (as a comment's link opens them) go to the screen they name:
 * a photo to the lightbox, a person's alias (looked up on the service) to the profile, a short
 * URL to its photo, any other flickr.com page to the in-app web view.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    private static Activity open(String link) throws Exception {
        Activity caller = PhotoScreens.caller();
        DeepLinkingActivity.launch(caller, Uri.parse(link), TelemetryScreen.COMMENTS);
        return PhotoScreens.started(caller);
    }

    private static Intent next(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        // Once an intent has been taken, the short-circuit stops further polls from consuming
        // another queued intent.
        JobRun.waitFor(() -> next[0] != null || (next[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void photoLinkOpensThePhotoInTheLightbox() throws Exception {
        PhotoScreens.signIn();
        Activity link = open("https://www.flickr.com/photos/bob/50005/");
        Intent next = next(link);
        assertEquals(LightboxActivity.class.getName(), next.getComponent().getClassName());
        Activity lightbox = com.yahoo.mobile.client.android.flickr.StartApp.start(next);
        JobRun.waitFor(() -> PhotoScreens.shown(lightbox).contains("Heron"));
        // The link screen finishes itself once it has handed off.
        assertTrue(link.isFinishing());
    }

    @Test
    public void aliasLinkIsLookedUpAndOpensTheProfile() throws Exception {
        PhotoScreens.signIn();
        Activity link = open("https://www.flickr.com/people/cleo");
        Intent next = next(link);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // The alias in the link is resolved through the service into the user id carried in the
        // extra.
        assertEquals("10003@N01", next.getStringExtra("EXTRA_USER_ID"));
    }

    @Test
    public void albumsLinkOpensTheProfileOnItsAlbums() throws Exception {
        PhotoScreens.signIn();
        Intent next = next(open("https://www.flickr.com/photos/10002@N01/albums"));
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        Activity profile = com.yahoo.mobile.client.android.flickr.StartApp.start(next);
        android.support.v4.view.ViewPager pages =
                (android.support.v4.view.ViewPager) PhotoScreens.waitView(profile, R.id.fragment_profile_pager);
        JobRun.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        // The profile must open on the pager page titled "Albums".
        assertEquals("Albums", String.valueOf(pages.getAdapter().getPageTitle(pages.getCurrentItem())));
    }

    @Test
    public void shortUrlDecodesToThePhoto() throws Exception {
        PhotoScreens.signIn();
        Intent next = next(open("https://flic.kr/p/fSa"));
        assertEquals(LightboxActivity.class.getName(), next.getComponent().getClassName());
        // The short code is resolved inside the app; this test checks only that the result is
        // photo 50005.
        assertArrayEquals(new String[] {"50005"}, next.getStringArrayExtra("INTENT_EXTRA_PHOTO_IDS"));
    }

    @Test
    public void flickrSchemeLinkOpensTheGroup() throws Exception {
        PhotoScreens.signIn();
        Intent next = next(open("flickr://groups/30002@N01/"));
        assertEquals(GroupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("30002@N01", next.getStringExtra("EXTRA_GROUP_ID"));
    }

    @Test
    public void otherPagesOpenInTheWebView() throws Exception {
        PhotoScreens.signIn();
        Intent next = next(open("https://www.flickr.com/help/terms"));
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        Activity web = com.yahoo.mobile.client.android.flickr.StartApp.start(next);
        WebView view = (WebView) web.findViewById(R.id.general_web_view);
        assertNotNull(view);
        // The web view must load the link unchanged.
        assertEquals("https://www.flickr.com/help/terms", Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void signedOutTheLinkWaitsForSignIn() throws Exception {
        // Clears the service stub and signs out, so that the link meets a signed-out app.
        standin.flickr.ShadowFlickr.reset();
        com.yahoo.mobile.client.android.flickr.auth.AuthManager.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication()).logout();
        Intent next = next(open("https://www.flickr.com/photos/bob/50005/"));
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The original link rides along as the intent to replay once sign-in completes.
        Intent replay = next.getParcelableExtra("EXTRA_NEXT_INTENT");
        assertEquals("https://www.flickr.com/photos/bob/50005/", replay.getDataString());
    }
}
