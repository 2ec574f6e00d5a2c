package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Issue 11: a flickr.com link the app has no screen for opens in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    @Test
    public void unknownFlickrLinkLoadsInWebView() throws Exception {
        JobRun.signInAda();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.flickr.com/help/terms"))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), DeepLinkingActivity.class);
        Activity web = JobRun.next(StartApp.start(link));

        assertEquals(WebViewActivity.class, web.getClass());
        WebView page = web.findViewById(R.id.general_web_view);
        assertEquals("https://www.flickr.com/help/terms", Shadows.shadowOf(page).getLastLoadedUrl());
    }
}
