/*
 * Checks the detail bar's fave and comment counts against the service and taps the fave button.
 * The static helpers photo and comments turn the service's callback calls into blocking reads, and
 * other tests in this package use them too. Each helper gives the call a listener that stores the
 * result in a one-slot array and counts down a latch, then waits on that latch. The test opens two
 * photos in turn from the same home, and finishes the first detail before tapping the second.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.OlderHomeScreens;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A photo opened from the older home's activity shows its faves and comments
 * on the bottom bar; ada's fave is held by the service and counted on the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailCountsJobTest {

    /** The photo as the service now holds it, seen by ada. */
    static FlickrPhoto photo(String id) throws InterruptedException {
        // A count of one, released on both success and failure, so a failed call never holds the
        // caller until the timeout.
        CountDownLatch done = new CountDownLatch(1);
        // An array with one slot is used because the anonymous listener can capture only
        // effectively final locals; it writes the result into slot 0.
        FlickrPhoto[] out = new FlickrPhoto[1];
        FlickrFactory.getFlickr().getPhotoInfo(id, null, null, null, new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                out[0] = getPhotoInfo();
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                // Counting down without setting slot 0 means a failed call returns null.
                done.countDown();
                return 0;
            }
        });
        // The boolean from await is ignored: after 10 seconds the method returns whatever slot 0
        // holds, which is null if no success has arrived.
        done.await(10, TimeUnit.SECONDS);
        return out[0];
    }

    /** The photo's comments as the service now holds them. */
    static FlickrComment[] comments(String id) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        FlickrComment[][] out = new FlickrComment[1][];
        FlickrFactory.getFlickr().getPhotoComments(id, null, null, 1, 50, new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                out[0] = getCommentList();
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                done.countDown();
                return 0;
            }
        });
        done.await(10, TimeUnit.SECONDS);
        // As in photo, this is null after a failure or a timeout, otherwise the array exactly as
        // the listener received it.
        return out[0];
    }

    @Test
    public void faveIsCountedOnTheBottomBar() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        // cleo's bridge: faved by ada and bob, no comments
        ((android.view.View) OlderHomeScreens.waitForText(home, "Suspension bridge").getParent()).performClick();
        Activity detail = JobRun.next(home);
        TextView faves = (TextView) detail.findViewById(R.id.photo_detail_bottom_bar_fav_count);
        TextView comments = (TextView) detail.findViewById(R.id.photo_detail_bottom_bar_comment_count);
        // Counts arrive asynchronously, so the test polls for the fave count before it reads the
        // comment count that was loaded with it.
        JobRun.waitFor(() -> "2".equals(faves.getText().toString()));
        assertEquals("0", comments.getText().toString());
        // Finishing the detail returns to the same home, so the next photo is tapped there.
        detail.finish();

        // bob's picnic: nobody's fave yet; ada faves it
        ((android.view.View) OlderHomeScreens.waitForText(home, "Friends only picnic").getParent()).performClick();
        Activity picnic = JobRun.next(home);
        TextView picnicFaves = (TextView) picnic.findViewById(R.id.photo_detail_bottom_bar_fav_count);
        // Waiting for 0 separates the loaded state from the change that the tap makes.
        JobRun.waitFor(() -> "0".equals(picnicFaves.getText().toString()));
        picnic.findViewById(R.id.photo_detail_bottom_bar_fav).performClick();
        JobRun.waitFor(() -> "1".equals(picnicFaves.getText().toString()));
        // Confirms that the fave reached the service and not only the bar, reading back the photo
        // this test expects under id 50007.
        assertEquals(1, photo("50007").getFavCount());
    }
}
