/*
 * Simulates an install whose native library cannot be loaded and walks the resulting error screen.
 * The Flickr shadow is installed through @Config, so the application's start already runs against
 * it: both the library load and the first native call throw UnsatisfiedLinkError. The test
 * registers a store package, starts the app, follows the launch to UnsatisfiedLinkErrorActivity,
 * checks its dialog's texts and presses the positive button to get the store intent. Finally it
 * idles the looper under a SecurityManager that records System.exit and refuses it.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 55: the app was installed without its native Flickr library (libyahoo_flickr.so). The
 * application's start records the failed load, the first use of the engine (FlickrConfigDelegate)
 * fails to link and opens UnsatisfiedLinkErrorActivity, whose "Reinstall" button opens the app's
 * page in the store that installed it (InstallerDetector).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstallErrorJobTest.ShadowFlickrWithoutLibrary.class)
public class InstallErrorJobTest {

    /** The device's side of a broken install: the library is missing, so nothing of it links. */
    @Implements(Flickr.class)
    public static class ShadowFlickrWithoutLibrary extends standin.flickr.ShadowFlickr {
        /**
         * Replacing the static loader makes the application's start fail the way a missing library
         * would, which is what getInitError is checked for below.
         */
        @Implementation
        protected static void loadLibraries(Context context) {
            throw new UnsatisfiedLinkError("dlopen failed: library \"libyahoo_flickr.so\" not found");
        }

        /**
         * The instance call fails as well, so the first use of the engine errors out in the same
         * way.
         */
        @Implementation
        protected boolean native_setAppContext(Context context) {
            throw new UnsatisfiedLinkError("No implementation found for boolean "
                    + "com.yahoo.mobile.client.android.share.flickr.Flickr.native_setAppContext(android.content.Context)");
        }
    }

    @Test
    public void brokenInstallShowsReinstallScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device has Google Play
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        // A package with this name is registered in the shadow package manager, so a store app is
        // present when the error screen builds its reinstall intent.
        store.packageName = "com.android.vending";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(app.getPackageManager()).installPackage(store);
        // The error is already recorded during the application's start, before any activity runs.
        assertTrue(FlickrApplication.getInitError() instanceof UnsatisfiedLinkError);

        // The launch may show the error screen directly, or land on another activity that starts
        // it; both cases are accepted.
        Activity shown = JobRun.startApp();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (!(shown instanceof UnsatisfiedLinkErrorActivity)) {
            // In the second case the next started intent must name the error activity, and it is
            // started by hand because Robolectric records started intents without launching them.
            assertEquals(UnsatisfiedLinkErrorActivity.class.getName(), next.getComponent().getClassName());
            shown = StartApp.start(next);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // containsAll ignores order and any extra texts; the strings come from resources, so the
        // check follows the app's own wording.
        assertTrue(StartApp.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                shown.getString(R.string.installation_error), shown.getString(R.string.installation_error_message),
                shown.getString(R.string.installation_error_button))));

        dialog.findViewById(R.id.general_dialog_positive).performClick();
        // The positive button must start an ACTION_VIEW intent carrying a market: URI for the
        // app's own package.
        Intent market = shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // the closed dialog ends the app's process (kept from ending the test's here)
        int[] exit = {-1};
        // The previous manager is kept and restored in finally, so the override never outlives
        // this test.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Idling runs the work the closed dialog posted; its exit attempt surfaces as the
            // SecurityException caught below.
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException expected) {
            // the exit, refused
        } finally {
            System.setSecurityManager(before);
        }
        // -1 would mean exit was never attempted; 0 requires an exit with normal status.
        assertEquals(0, exit[0]);
    }
}
