package com.yahoo.mobile.client.android.flickr.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.CommentsJobTest;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Job 46 (auto-upload): ada turns auto-upload on from her profile's auto-sync overlay; a picture
 * the camera then adds to the device's media store is uploaded to her photostream on Wi-Fi, private.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUploadJobTest {

    /** The device's active network (a mobile one counts as metered), announced as Android does. */
    static void network(Context context, int type) {
        // The connectivity service is shadowed by Robolectric, so the active network can be set
        // directly.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // A connected, available network of the given type is reported, with subtype 0.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // Setting the network info on its own tells nobody; the broadcast is what lets the app's
        // receivers see the change.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Ada's photo with the given title, as her photostream lists it, or null. */
    static FlickrPhoto adasPhoto(String title) throws InterruptedException {
        // Either callback releases the latch, so a failed request ends the wait just as a
        // successful one does.
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array serves as a holder, because the anonymous listener can only capture
        // effectively final locals.
        FlickrPhoto[][] photos = new FlickrPhoto[1][];
        FlickrFactory.getFlickr().getPeoplePhotos(JobRun.ADA, 1, 100, new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                photos[0] = getPhotoList();
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                done.countDown();
                return 0;
            }
        });
        // If neither callback arrives within 10 seconds, the test fails here instead of reading an
        // empty result.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // After onFailure the holder stays null, and the method returns null just as it does when
        // no photo matches.
        if (photos[0] != null) {
            for (FlickrPhoto p : photos[0]) {
                // A prefix match is used, so "IMG_0001" finds the photo titled from the file name;
                // photos with no title are skipped.
                if (p.getTitle() != null && p.getTitle().startsWith(title)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Lets half a second pass on the main looper's clock: the uploader waits for a file that was
     * modified within the last second, with a delayed retry that only a moving clock runs.
     */
    static void passTime() throws InterruptedException {
        // This runs every main-looper task that falls due within the next 500 ms of the looper's
        // fake clock.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The real sleep gives background threads, such as the upload and API calls, time to make
        // progress between clock steps.
        Thread.sleep(100);
    }

    /** Waits, the clock moving, until ada's photostream holds a photo with the title. */
    static void waitForPhoto(String title) throws InterruptedException {
        // There are at most 150 rounds, which is 75 s of looper time and at least 15 s of real
        // sleep, plus the time each photostream query takes.
        for (int i = 0; i < 150 && adasPhoto(title) == null; i++) {
            passTime();
        }
        // One last query after the loop gives a clear failure message if the photo never appeared.
        assertTrue("not uploaded: " + title, adasPhoto(title) != null);
    }

    /** Ada signed in, the media store and upload service up, the app started on its profile tab. */
    static MainActivity start(Context[] out) throws Exception {
        Context context = JobRun.signInAda();
        AuthManager.getInstance(context).updateYid("ada");
        // The storage permissions are granted up front, so reading the camera file and the media
        // rows is not refused.
        Shadows.shadowOf((android.app.Application) context).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider and the service must be registered before the app starts, so that its media
        // queries and bindService calls find them.
        MediaStoreHost.start();
        UploadServiceHost.start();
        // The context is handed back through the array because the method's return value is
        // already the activity.
        out[0] = context;
        MainActivity main = (MainActivity) JobRun.startApp();
        // The app starts its upload manager once idle for seven seconds.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        return main;
    }

    /**
     * Draws a frame of the window, as the device does while it shows it (the tab pager slides as
     * frames are drawn), then tells whether the view's centre lies inside the window.
     */
    static boolean inWindow(Activity a, View view) {
        // The decor view is drawn into a bitmap of its own size, so it has to be laid out with a
        // non-zero size already; createBitmap rejects a zero width or height.
        View root = a.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A view counts as in the window only if it has width and its centre lies inside the
        // root's bounds; for example, a 200 px wide view at x = -1080 on an off-screen pager page
        // has its centre at -980 and fails the test.
        return view.getWidth() > 0 && at[0] + view.getWidth() / 2 < root.getWidth()
                && at[1] + view.getHeight() / 2 < root.getHeight() && at[0] + view.getWidth() / 2 >= 0;
    }

    /**
     * The Profile tab, the profile header's auto-sync button, then the overlay's turn-on button,
     * all touched through the window. The button's level art reads off before and on after.
     */
    static void turnOnAutoUpload(MainActivity main) throws Exception {
        // The profile tab is touched through the window, as a user would, and not clicked
        // directly.
        CommentsJobTest.touch(main, main.findViewById(R.id.fragment_navigation_profile));
        // Each wait also requires the view to be in the window, because the pager slides the new
        // tab in over several drawn frames.
        JobRun.waitFor(() -> main.findViewById(R.id.profile_header_auto_sync) != null
                && main.findViewById(R.id.profile_header_auto_sync).isShown()
                && inWindow(main, main.findViewById(R.id.profile_header_auto_sync)));
        ImageButton button = main.findViewById(R.id.profile_header_auto_sync);
        // The button's image is a level-list drawable; its selected art is what the on and off
        // checks read.
        assertEquals(R.drawable.profile_header_auto_sync, Shadows.shadowOf(button.getDrawable()).getCreatedFromResId());
        // Level 0 selects the off art. Checking it first shows that the level change later comes
        // from the touch.
        assertEquals(0, button.getDrawable().getLevel());
        assertEquals(R.drawable.profile_header_auto_sync_off,
                Shadows.shadowOf(button.getDrawable().getCurrent()).getCreatedFromResId());
        // Touching the auto-sync button opens the overlay that holds the turn-on button.
        CommentsJobTest.touch(main, button);
        JobRun.waitFor(() -> main.findViewById(R.id.auto_sync_on_button) != null
                && main.findViewById(R.id.auto_sync_on_button).isShown()
                && inWindow(main, main.findViewById(R.id.auto_sync_on_button)));
        CommentsJobTest.touch(main, main.findViewById(R.id.auto_sync_on_button));
        // A second of looper time lets the work posted by the touch run before the level is
        // polled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        JobRun.waitFor(() -> button.getDrawable().getLevel() == 1);
        assertEquals(R.drawable.profile_header_auto_sync_on,
                Shadows.shadowOf(button.getDrawable().getCurrent()).getCreatedFromResId());
    }

    @Test
    public void newCameraPictureIsUploadedOnWifi() throws Exception {
        // This array receives the application context that start() signs in with.
        Context[] context = new Context[1];
        MainActivity main = start(context);
        // Wi-Fi is set before auto-upload is turned on, so the network rule does not hold the
        // upload back.
        network(context[0], ConnectivityManager.TYPE_WIFI);
        // The preferences are stored per account, keyed by JobRun.ADA.
        AppPreferences settings = ProfileStoreRegistry.getStore(main, JobRun.ADA);
        // Checking that auto-upload starts off shows that the later true comes from the overlay
        // touch.
        assertFalse(settings.isAutoUpload());

        turnOnAutoUpload(main);
        assertTrue(settings.isAutoUpload());
        Thread.sleep(1500);

        // Adding the row through the resolver notifies the media-store observers, as a camera
        // app's insert would.
        MediaStoreHost.addCameraPicture(context[0], "IMG_0001.jpg", Color.BLUE);
        waitForPhoto("IMG_0001");
        // Auto-uploads are queued with no permission flags: the service keeps them private.
        FlickrPhoto photo = adasPhoto("IMG_0001");
        assertFalse(photo.isPublic() || photo.isFriend() || photo.isFamily());
    }
}
