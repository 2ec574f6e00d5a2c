/*
 * Checks that faves and comments queued through the hub reach the service, reading the result back
 * through the engine rather than the hub's caches. signIn resets the shadowed engine, saves the
 * ADA session and token, and gets the hub for that context. fave registers a FavoriteListener,
 * enqueues a LikeEvent for the ROBIN photo and waits for the first onFavoriteChanged. favedByAda
 * and read query the service directly. Within each test the steps depend on order, since each one
 * asserts the service state left by the one before.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.JobRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Jobs 18 and 20: ada, signed in, faves and unfaves bob's photo through the hub's favourite queue
 * and comments on it through the comment queue, as the lightbox and comment screens do; the
 * service then holds the change.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobTest {
    private static final String ADA = "10001@N01", ROBIN = "50006";

    private FlickrDataHub hub;

    @Before
    public void signIn() {
        standin.flickr.ShadowFlickr.reset();
        Context context = RuntimeEnvironment.getApplication();
        AuthManager.getInstance(context).saveSession("token-ada", "secret-ada", "ada", ADA, null);
        FlickrFactory.getFlickr().setToken("token-ada", "secret-ada");
        hub = FlickrConfig.getLoaderForUser(context);
        assertNotNull(hub);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        JobRun.waitFor(done);
    }

    /** Reads from the service through the engine, as the screens' loaders do. */
    private static <T> T read(Function<FlickrResponseListener, Long> call, Function<FlickrResponseListener, T> get)
            throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        List<T> value = new ArrayList<>();
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                // get runs inside onSuccess, so it can read the parsed response off this listener.
                value.add(get.apply(this));
                done.countDown();
                return 0;
            }

            @Override
            protected int onFailure(int status) {
                done.countDown();
                return 0;
            }
        });
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        // A failed call leaves the list empty; the test then fails with "read failed" instead of
        // returning null.
        if (value.isEmpty()) {
            fail("read failed");
        }
        return value.get(0);
    }

    private static boolean favedByAda() throws InterruptedException {
        // Reads only the first 50 of the account's faves; the ROBIN photo counts as faved only if
        // it is on that page.
        FlickrPhoto[] faves = read(l -> FlickrFactory.getFlickr().getFavoritePhotos(ADA, 1, 50, l), l -> l.getPhotoList());
        for (FlickrPhoto p : faves) {
            if (ROBIN.equals(p.getId())) {
                return true;
            }
        }
        return false;
    }

    private LikeEvent fave(ChangeKind change) throws InterruptedException {
        // sent is local to this call, so the returned event is the first change reported after
        // this listener was added.
        List<LikeEvent> sent = new ArrayList<>();
        hub.favoriteQueue.addListener(new FavoriteListener() {
            @Override
            public void onFavoriteChanging(LikeEvent event) {
            }

            @Override
            public void onFavoriteChanged(LikeEvent event) {
                sent.add(event);
            }
        });
        // ChangeKind picks fave (CREATE) or unfave (REMOVE); the assertion requires that the queue
        // accepted the event.
        assertTrue(hub.favoriteQueue.enqueue(new LikeEvent(ROBIN, null, null, FavoriteKind.LIKE, new Date(), change)));
        waitFor(() -> !sent.isEmpty());
        return sent.get(0);
    }

    @Test
    public void faveThenUnfaveChangesThePhotosFaves() throws Exception {
        assertTrue(!favedByAda());
        assertTrue(fave(ChangeKind.CREATE).isSuccessful());
        assertTrue(favedByAda());
        // After a successful change, the queue's state for the photo holds no event.
        assertNull(hub.favoriteQueue.getState(ROBIN).event);

        assertTrue(fave(ChangeKind.REMOVE).isSuccessful());
        assertTrue(!favedByAda());
    }

    @Test
    public void commentIsPostedAndReadBack() throws Exception {
        // addComment returns the pending comment and the queue sends it by itself;
        // getPendingComments returns null once nothing is left for the photo.
        PendingPhotoComment pending = hub.commentQueue.addComment(ROBIN, null, null, "Cheeky bird", null, new Date());
        assertNotNull(pending);
        waitFor(() -> hub.commentQueue.getPendingComments(ROBIN) == null);

        FlickrComment[] comments = read(l -> FlickrFactory.getFlickr().getPhotoComments(ROBIN, null, null, 1, 10, l),
                l -> l.getCommentList());
        // Exactly one comment, the one just posted, is expected on the photo.
        assertEquals(1, comments.length);
        assertEquals("Cheeky bird", comments[0].getContent());
        assertEquals(ADA, comments[0].getAuthor().getNsid());
        // Sending the comment also updated the cached photo's comment count, read from the hub
        // without a load.
        assertEquals(1, hub.photoInfoCache.getCachedPhoto(ROBIN).getCommentCount());
    }
}
