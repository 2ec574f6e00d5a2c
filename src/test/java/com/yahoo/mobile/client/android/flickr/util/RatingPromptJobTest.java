/*
 * Tests the rate-the-app prompt from seeded launch history through to dismissal. Stored launch and
 * event counts put the account close to the prompt's thresholds. After the app starts and idles,
 * the prompt is not due, shown by -1. A successful fave through the favorite queue then brings the
 * pending count to the feed's rating-card slot. Dismissing it returns the count to -1 and records
 * the close in the same preferences.
 */
package com.yahoo.mobile.client.android.flickr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.activity.JobScreens;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteKind;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 56: the rate-the-app prompt (RatingPromptManager). On ada's fourth launch, six days after her
 * first, with three actions counted before, the app's start arms the prompt; her next fave of a
 * photo makes the prompt due at the feed's rating slot, and closing it puts it away for good.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptJobTest {
    /**
     * The id of the photo that the test faves.
     */
    private static final String ROBIN = "50006";

    @Test
    public void fourthActionBringsThePromptAndClosingItPutsItAway() throws Exception {
        // Signing in has to come first, because the preferences file below is named by the account
        // id.
        Context context = JobScreens.signIn();
        // what this device kept of ada's earlier launches
        context.getSharedPreferences("preferences-user-event-" + JobRun.ADA, Context.MODE_PRIVATE).edit()
                .putLong("USER_KEY_LAUNCH_COUNT", 3)
                .putLong("USER_KEY_DATE_FIRST_LAUNCHED", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6))
                .putLong("USER_KEY_TOTAL_EVENT_COUNT", 3)
                .commit();
        JobScreens.host();
        // the app sets up the prompt once the device has been idle a while after the start
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        RatingPromptManager prompt = RatingPromptManager.getInstance();
        // At this point -1 means the prompt is set up but not yet due.
        assertEquals(-1, prompt.getPendingUploadCount());

        // ada faves bob's robin, as the lightbox does
        FlickrDataHub hub = FlickrConfig.getLoaderForUser(context);
        List<LikeEvent> done = new ArrayList<>();
        // The listener is added before the enqueue, so the completed change cannot be missed.
        hub.favoriteQueue.addListener(new FavoriteListener() {
            @Override
            public void onFavoriteChanging(LikeEvent event) {
            }

            @Override
            public void onFavoriteChanged(LikeEvent event) {
                done.add(event);
            }
        });
        // A like being created, stamped with the current time.
        hub.favoriteQueue.enqueue(new LikeEvent(ROBIN, null, null, FavoriteKind.LIKE, new Date(), ChangeKind.CREATE));
        JobRun.waitFor(() -> !done.isEmpty());
        // Only a successful fave should count toward the prompt.
        assertTrue(done.get(0).isSuccessful());
        // When the prompt is due, its pending count equals the slot in the feed where the rating
        // card goes.
        JobRun.waitFor(() -> prompt.getPendingUploadCount() == FlickrConfig.getRatingsCardSlot());

        prompt.dismissRating();
        // Dismissing resets the count to -1 at once, with no wait.
        assertEquals(-1, prompt.getPendingUploadCount());
        // The close flag is stored in the same per-account preferences as the launch data.
        assertTrue(context.getSharedPreferences("preferences-user-event-" + JobRun.ADA, Context.MODE_PRIVATE)
                .getBoolean("RATING_KEY_HAVE_CLOSE", false));
    }
}
