/*
 * One Robolectric test. It starts YMobileMiniBrowserActivity with an intent from its own
 * createIntent and a page address. It then checks what the web view was asked to load, the title
 * bar's text, and the events Flurry holds for the session.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The in-app mini browser opens a page, shows its address and logs its screen view. */
@RunWith(RobolectricTestRunner.class)
public class MiniBrowserJobTest {

    @Test
    public void opensPageAndLogsScreenView() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "https://www.flickr.com/help/terms";
        Activity browser = Robolectric.buildActivity(YMobileMiniBrowserActivity.class,
                YMobileMiniBrowserActivity.createIntent(context, url)).setup().get();

        // Robolectric's WebView shadow records the requested URL instead of fetching it, so
        // getLastLoadedUrl shows what the activity asked for without any network.
        WebView page = browser.findViewById(R.id.web_search_results);
        assertEquals(url, Shadows.shadowOf(page).getLastLoadedUrl());
        // The title bar is expected to show the raw address itself, compared exactly.
        assertEquals(url, ((TextView) browser.findViewById(R.id.title)).getText().toString());

        boolean screenView = false;
        // One matching event is enough: |= keeps the flag true once it is set, and an empty event
        // list leaves it false.
        for (FlurryAgent.Event e : FlurryAgent.getSessionEvents()) {
            screenView |= "ScreenView".equals(e.name) && "mssdk_browser_screen".equals(e.params.get("screen_name"));
        }
        assertTrue("the browser's screen view did not reach the analytics agent", screenView);
    }
}
