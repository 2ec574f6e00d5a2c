/*
 * Signs ada in, opens the About screen from settings through JobScreens and checks the version and
 * build texts shown there. It then follows the Credits row to CreditsActivity and reads the HTML
 * its web view was given.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.preference.CreditsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.List;

/**
 * Job 52: settings, "About": FlickrAboutPreferenceActivity shows the app's version and build, and
 * its "Credits" row opens CreditsActivity, which shows the bundled credits page.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void aboutShowsVersionAndCredits() throws Exception {
        JobScreens.signIn();
        Activity about = JobScreens.openFromSettings(R.id.profile_settings_about);
        assertEquals(FlickrAboutPreferenceActivity.class, about.getClass());
        // The expected version is read from the installed package, so the test follows the build's
        // versionName.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        List<String> texts = JobScreens.texts(about);
        // One text must begin with the versionName followed by " (", so the build follows in
        // parentheses.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith(version + " (")));
        // The literal must be one whole text on screen, not part of a longer one.
        assertTrue(texts.toString(), texts.contains("45951"));

        JobScreens.clickText(about, about.getString(R.string.preference_credits_title));
        // The click only records CreditsActivity as started; JobRun.next actually runs it.
        Activity credits = JobRun.next(about);
        assertEquals(CreditsActivity.class, credits.getClass());
        WebView web = credits.findViewById(R.id.activity_credits_webview);
        // The wait for the web view to turn visible comes before its loaded data is read.
        JobRun.waitFor(() -> web.getVisibility() == View.VISIBLE);
        // Robolectric's web view keeps the last loadData call; the data is URL-decoded in case it
        // was passed percent-encoded.
        String page = URLDecoder.decode(shadowOf(web).getLastLoadData().data, "UTF-8");
        assertTrue(page, page.contains("uses the following open source software"));
    }
}
