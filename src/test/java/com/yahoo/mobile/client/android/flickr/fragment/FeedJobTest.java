/*
 * Checks the feed tab against seeded service data: which authors appear, and that pull-to-refresh
 * reloads the list with a post made after the first load. RecyclerView only binds rows near the
 * screen, so the test scrolls to each position and gathers text one row at a time. A second
 * account then uploads a small generated PNG, and pullDown feeds a drag gesture to the refresh
 * container. The test waits until the new photo tops the list and checks that the total count
 * shows a reload, not an append.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;

/** Job 9: the feed tab shows the photos of the people ada follows; pulling it down loads what is new. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest {

    @Test
    public void feedShowsFollowedPeopleAndPullReloads() throws Exception {
        Activity main = MainScreen.start();
        RecyclerView feed = main.findViewById(R.id.fragment_explore_photo_list);
        // Waits for the first load to deliver at least two items before scanning.
        MainScreen.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 2);

        // A TreeSet drops repeated texts and sorts them, which keeps the failure messages below
        // short and stable.
        Set<String> seen = new TreeSet<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // at copies the loop index because the lambda can only capture an effectively final
            // local.
            int at = i;
            feed.scrollToPosition(at);
            // A holder exists only after the scroll has been laid out, so the wait keeps texts
            // from reading a row that is not yet bound.
            MainScreen.waitFor(() -> feed.findViewHolderForAdapterPosition(at) != null);
            seen.addAll(MainScreen.texts(feed));
        }
        // ada follows bob and cleo; her own photos are not in her feed.
        assertTrue(seen.toString(), seen.contains("Bob Marsh") && seen.contains("Cleo Park"));
        assertFalse(seen.toString(), seen.contains("Ada Byron") || seen.contains("Kingfisher"));

        // bob posts a photo after the first load; a pull on the feed brings it in.
        File png = new File(main.getCacheDir(), "kingfisher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // An 8 x 6 bitmap written as PNG gives a small valid image file; PNG is lossless, so
            // the quality figure of 100 has no effect.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The upload uses the other account's token, so the photo belongs to someone the viewer
        // follows.
        MainScreen.as("token-bob", l -> FlickrFactory.getFlickr().uploadFile(l, true, png.getPath(), "Kingfisher",
                "", "", Flickr.UploadSafety.DEFAULT, Flickr.UploadMedia.PHOTO, Flickr.UploadSearchVisibility.DEFAULT,
                0, 0, true, 0, true, 0));
        // The list is put back at its top, and row 0 must exist, before the pull is made.
        feed.scrollToPosition(0);
        MainScreen.waitFor(() -> feed.findViewHolderForAdapterPosition(0) != null);
        pullDown(main.findViewById(R.id.fragment_explore_pull_to_refresh_container));

        // The new batch is the newest: the feed, scrolled to its top, starts with it.
        MainScreen.waitFor(() -> {
            // Scrolling inside the poll brings the top row back into view on every try, in case
            // the reload moved the list.
            feed.scrollToPosition(0);
            RecyclerView.ViewHolder top = feed.findViewHolderForAdapterPosition(0);
            return top != null && MainScreen.texts(top.itemView).contains("Kingfisher");
        });
        // The first text in the top row is the poster's name.
        assertEquals("Bob Marsh", MainScreen.texts(feed.findViewHolderForAdapterPosition(0).itemView).get(0));
        // Reloaded, not added to: bob's and cleo's six batches, the new one and the invite card.
        assertEquals(8, feed.getAdapter().getItemCount());
    }

    /** A finger drawn down the container from its top, as far as a pull needs. */
    private static void pullDown(View container) throws InterruptedException {
        // All events share one down time t, and each move's event time is t plus its y, so the
        // gesture reads as one drag lasting 700 ms.
        long t = SystemClock.uptimeMillis();
        float x = container.getWidth() / 2f;
        // The finger lands 10 px from the top and moves in 30 px steps to 600 px, 20 moves in all.
        // It then lifts there, a 590 px drag down the container's horizontal centre.
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            container.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        container.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
