/*
 * Checks the update prompt driven by UpdateService. screenAfterCheck opens WebViewActivity once,
 * so that SoftwareUpdateManager asks the server about this version, and waits for the answer. It
 * then opens WebViewActivity again, so the prompt decision runs on a screen created after the
 * answer arrived. One test serves a higher version code and checks the dialog that blocks the app
 * and its "View details" link. The other serves the app's own code and checks that no dialog
 * shows. SoftwareUpdateManager and UpdateService keep static state, so stopService tears both down
 * after every test.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.share.update.SoftwareUpdateManager;
import com.yahoo.mobile.client.share.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.update.UpdateService;

/**
 * Job 54, software update: the first screen of the app that checks for updates
 * (FlickrActivityHelper.resume, here the app's web view) builds SoftwareUpdateManager, which asks
 * the update server (UPDATE_URL of the app's config) about this version; once the answer is in,
 * the next such screen shows the update dialog when the server has a newer version, and none when
 * it has no update for this one.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateJobTest {

    /**
     * A web URL that UiUtils.openUrl opens in the app's WebViewActivity, as screenAfterCheck
     * asserts.
     */
    private static final String PAGE = "https://www.flickr.com/help/";
    /**
     * The store page the server names; the first test adds a query to it, so the dialog's target
     * can be told apart from a default.
     */
    private static final String STORE_PAGE = "market://details?id=com.yahoo.mobile.client.android.flickr";

    /** The manager and the stand-in live in static fields; the next test starts with new ones. */
    @After
    public void stopService() {
        SoftwareUpdateManager.deleteInstance();
        UpdateService.stop();
    }

    private static int appVersionCode(Context context) throws Exception {
        // The installed package's versionCode is the value the manager reports to the server, and
        // the value the tests offer relative to.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * Opens the web view from the app's start (as a link to a web page does), waits until the update
     * manager has the server's answer, and opens the web view again.
     */
    private static Activity screenAfterCheck(Context context, UpdateService service) throws Exception {
        Activity main = JobScreens.host();
        UiUtils.openUrl(main, PAGE, false);
        Activity first = JobRun.next(main);
        assertTrue(first instanceof WebViewActivity);
        SharedPreferences prefs = context.getSharedPreferences(Util.getSharedPrefsId(), Context.MODE_PRIVATE);
        // the manager stamps the time of the answer on the main thread once it has it
        JobRun.waitFor(() -> !service.getAsked().isEmpty() && prefs.contains("update.LastUpdateRequestTs"));
        // The server records the version asked about in each request; the first request must carry
        // this build's code.
        assertEquals(Integer.valueOf(appVersionCode(context)), service.getAsked().get(0));
        // Opened from first, this second WebViewActivity is created after the answer is in, so it
        // is where the prompt decision shows.
        UiUtils.openUrl(first, PAGE, false);
        return JobRun.next(first);
    }

    @Test
    public void newerVersionAsksForTheUpdate() throws Exception {
        Context context = JobScreens.signIn();
        int current = appVersionCode(context);
        // Offers one code above the build, for example 42 installed against 43 served, so the
        // server reports an update.
        UpdateService service = UpdateService.start("9.9", current + 1, STORE_PAGE + "&from=update", false);

        Activity screen = screenAfterCheck(context, service);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof AlertDialog && shown.isShowing());
        AlertDialog dialog = (AlertDialog) shown;
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        assertEquals("A new version of the app is available. Please update to continue.",
                shadowOf(dialog).getMessage().toString());
        // Not cancelable, so back can't dismiss the prompt and leave the outdated version in use.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Get update", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("View details", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The manager keeps the code the server offered, here current + 1.
        assertEquals(current + 1, SoftwareUpdateManager.getInstance().getUpdateVersion());

        // "View details" opens the download page the server named
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button's handler may post the start; idling the main looper ensures it is recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, details.getAction());
        assertEquals(Uri.parse(STORE_PAGE + "&from=update"), details.getData());
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        Context context = JobScreens.signIn();
        int current = appVersionCode(context);
        // The same code as installed means the server has no update for this version.
        UpdateService service = UpdateService.start("1.0", current, STORE_PAGE, false);

        Activity screen = screenAfterCheck(context, service);
        assertTrue(screen instanceof WebViewActivity);
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever created or the latest one isn't showing; the message
        // names the dialog otherwise.
        assertTrue("a dialog shows: " + shown, shown == null || !shown.isShowing());
        // -1 is the value the manager holds when no update is known.
        assertEquals(-1, SoftwareUpdateManager.getInstance().getUpdateVersion());
        assertFalse(SoftwareUpdateManager.getInstance().isUpdateAvailable());
    }
}
