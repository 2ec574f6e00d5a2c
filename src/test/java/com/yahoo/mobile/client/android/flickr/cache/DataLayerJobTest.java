/*
 * Exercises the per-user hub's caches and queues through the calls the screens make, then checks
 * the outcome in the cache itself or by asking the engine directly. signIn gets the hub for the
 * session JobRun sets up, then waits for its pending operation queue to reach STATE_READY before
 * any test runs. Result and inline BatchListeners record the callback, and JobRun.waitFor blocks
 * until it arrives. The engine helper switches the engine's token to act as another account for
 * set-up or read-back, then puts the ADA token back.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrNotification;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * The data hub's person, group (and pool), album, notification and upload-follow-up caches, through
 * their own public calls (as the profile, group, album and notification screens and the upload
 * screen call them), against the engine stand-in; and a request the service refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerJobTest {
    private static final String BOB = "10002@N01", CLEO = "10003@N01";

    private FlickrDataHub hub;

    /** What a cache's result listener received. */
    private static final class Result<T> implements ResultListener<T> {
        T value;
        /**
         * -1 means no callback yet; await only waits for it to change and leaves checking the code
         * to each test, so the error case can assert a non-zero code.
         */
        int error = -1;

        @Override
        public void onResult(T obj, int errorCode) {
            value = obj;
            error = errorCode;
        }

        Result<T> await() throws InterruptedException {
            JobRun.waitFor(() -> error != -1);
            return this;
        }
    }

    @Before
    public void signIn() throws Exception {
        hub = FlickrConfig.getLoaderForUser(JobRun.signInAda());
        assertNotNull(hub);
        // The hub outlives a test (one per user); its location queue restores what it stored
        // through the main looper, which each test starts empty, so let that finish in the first.
        JobRun.waitFor(() -> hub.pendingOperationQueue.state == PendingOperationQueueState.STATE_READY);
    }

    /** Calls the engine directly, as the given person (test set-up and read-back only). */
    private static <T> T engine(String token, Function<FlickrResponseListener, Long> call,
            Function<FlickrResponseListener, T> get) throws InterruptedException {
        // Derives the secret from the token by replacing "token" with "secret". For example,
        // "token-cleo" gives "secret-cleo", so only tokens that follow that pattern work here.
        FlickrFactory.getFlickr().setToken(token, token.replace("token", "secret"));
        CountDownLatch done = new CountDownLatch(1);
        // A list instead of a local variable, so the anonymous listener can store the value; it
        // stays empty when the call fails.
        List<T> value = new ArrayList<>();
        call.apply(new FlickrResponseListener() {
            @Override
            protected int onSuccess() {
                // get runs inside onSuccess, so it can read the response off this listener; the
                // latch counts down only after the value is stored.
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
        // The 10-second limit makes a call that never answers fail the test instead of hanging it.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        // Puts the ADA token back before the size check, because the hub's later calls share this
        // engine. A failed call therefore still leaves the right token in place.
        FlickrFactory.getFlickr().setToken("token-ada", "secret-ada");
        // onFailure adds nothing, so a refused call shows up here as a size of 0.
        assertEquals("engine call failed", 1, value.size());
        return value.get(0);
    }

    @Test
    public void personIsLoadedAndCached() throws Exception {
        Result<FlickrPerson> r = new Result<>();
        hub.personInfoCache.getOrLoad(BOB, false, r);
        r.await();
        assertEquals(0, r.error);
        assertEquals("Bob Marsh", r.value.getRealName());
        // getCachedPerson reads without loading, so a match proves that getOrLoad stored the
        // person.
        assertEquals("Bob Marsh", hub.personInfoCache.getCachedPerson(BOB).getRealName());
    }

    @Test
    public void groupIsLoadedAndCached() throws Exception {
        Result<FlickrGroup> r = new Result<>();
        hub.groupCache.getOrLoad("30002@N01", false, r);
        r.await();
        assertEquals(0, r.error);
        assertEquals("Garden Birds", r.value.getName());
        assertEquals("Garden Birds", hub.groupCache.getCached("30002@N01").getName());
    }

    /** The ids of a group pool's first page, through the hub's pool loader (as the group screen loads it). */
    private Set<String> poolIds(String groupId) throws InterruptedException {
        List<FlickrPhoto[]> page = new ArrayList<>();
        // The error code isn't checked here; only the array from the first callback is read.
        hub.groupPhotosLoader.getOrLoad(new RequestBuilder(groupId).setPage(1).build(), false, new BatchListener<FlickrPhoto>() {
            @Override
            public void onPageLoaded(int currentPage, FlickrCursor cursor, FlickrPhoto[] value, int errorCode) {
                page.add(value);
            }
        });
        JobRun.waitFor(() -> !page.isEmpty());
        Set<String> ids = new TreeSet<>();
        for (FlickrPhoto photo : page.get(0)) {
            ids.add(photo.getId());
        }
        return ids;
    }

    /** Adding her photo to a group's pool (as the edit screen does) makes the pool reload with it. */
    @Test
    public void photoAddedToGroupPoolShowsOnReload() throws Exception {
        String group = "30001@N01";
        // The pool is read before the add, so the second read shows the change made in between.
        assertEquals(new TreeSet<>(Arrays.asList("50001", "50002")), poolIds(group));
        // A one-element array, so the lambda can write the status; it stays -1 until fetchList
        // reports.
        int[] status = { -1 };
        // fetchList takes the photo id and a mutable list of group ids. Only the callback's
        // overall code is checked; its per-group errors are ignored.
        hub.groupPoolAdder.fetchList("50003", new ArrayList<>(Arrays.asList(group)), (errors, code) -> status[0] = code);
        JobRun.waitFor(() -> status[0] != -1);
        assertEquals(0, status[0]);
        // The second read passes the same false flag as the first, so it passes only if the add
        // left the pool to be loaded again with the new photo.
        assertEquals(new TreeSet<>(Arrays.asList("50001", "50002", "50003")), poolIds(group));
    }

    @Test
    public void albumIsLoadedAndCached() throws Exception {
        Result<FlickrPhotoSet> r = new Result<>();
        hub.photoSetCache.getOrLoad("72002", false, r);
        r.await();
        assertEquals(0, r.error);
        assertEquals("Birds", r.value.getTitle());
        assertEquals("Birds", hub.photoSetCache.getPhotoSet("72002").getTitle());
    }

    /** Cleo faves ada's photo: her notification page names cleo, and cleo is among the photo's favers. */
    @Test
    public void faveByAnotherReachesNotifications() throws Exception {
        // Acts as CLEO through her token. The get function returns a constant because only success
        // matters, and engine puts the ADA token back afterwards.
        engine("token-cleo", l -> FlickrFactory.getFlickr().addFavorite("50001", null, null, l), l -> Boolean.TRUE);

        List<FlickrNotification[]> page = new ArrayList<>();
        int[] error = { -1 };
        hub.notificationListCache.getOrLoad(new RequestBuilder("notifications").setPage(1).build(), false,
                new BatchListener<FlickrNotification>() {
                    @Override
                    public void onPageLoaded(int currentPage, FlickrCursor cursor, FlickrNotification[] value,
                            int errorCode) {
                        error[0] = errorCode;
                        page.add(value);
                    }
                });
        JobRun.waitFor(() -> error[0] != -1);
        assertEquals(0, error[0]);
        FlickrNotification[] items = page.get(0);
        // cleo's fave comes first, before the 4 faves and comments of the seed
        assertEquals(5, items.length);
        assertEquals(CLEO, items[0].getPerson().getNsid());
        // Loading notifications also filled the person cache with the actor, read here without a
        // load.
        assertEquals("Cleo Park", hub.personInfoCache.getCachedPerson(CLEO).getRealName());

        List<FlickrPerson[]> favers = new ArrayList<>();
        // The request key is the photo id; the page lists the people who faved that photo.
        hub.photoFavoritesCache.getOrLoad(new RequestBuilder("50001").setPage(1).build(), false,
                new BatchListener<FlickrPerson>() {
                    @Override
                    public void onPageLoaded(int currentPage, FlickrCursor cursor, FlickrPerson[] value,
                            int errorCode) {
                        favers.add(value);
                    }
                });
        JobRun.waitFor(() -> !favers.isEmpty());
        Set<String> faverIds = new TreeSet<>();
        for (FlickrPerson faver : favers.get(0)) {
            faverIds.add(faver.getNsid());
        }
        // BOB comes from the seed, and CLEO from the fave made at the start of this test.
        assertEquals(new TreeSet<>(Arrays.asList(BOB, CLEO)), faverIds);
    }

    /** After an upload, the upload screen queues the photo's location; the service then holds it. */
    @Test
    public void queuedLocationOfUploadedPhotoIsSent() throws Exception {
        // enqueue returns whether the queue took the item; the coordinates given here are the ones
        // read back from the service below.
        assertTrue(hub.pendingOperationQueue.enqueue(new PhotoLocationData(new Date(), "50003", null, 0L,
                51.5072, -0.1276, 16, null, null)));
        // Done only when nothing is waiting and no request is in flight. Checking the list alone
        // would pass while the last request is still out.
        JobRun.waitFor(() -> hub.pendingOperationQueue.pendingOps.isEmpty() && hub.pendingOperationQueue.pendingRequest == null);
        // Reads back through the engine rather than the hub's cache, so the check sees what the
        // service stored.
        FlickrPhoto info = engine("token-ada", l -> FlickrFactory.getFlickr().getPhotoInfo("50003", null, null, null, l),
                l -> l.getPhotoInfo());
        // A delta of 0.0001 lets small differences in the stored coordinates pass.
        assertEquals(51.5072, info.getLatitude(), 0.0001);
        assertEquals(-0.1276, info.getLongitude(), 0.0001);
    }

    /** A camera roll day whose photo left the photo cache (as an edit evicts it) loads its photos again. */
    @Test
    public void cameraRollDayLoadsAgainAfterItsPhotoIsEvicted() throws Exception {
        Flickr.DateMode mode = Flickr.DateMode.TAKEN_DATE;
        ContentSource[] days = new ContentSource[1];
        // The callback delivers a ContentSource of day keys; the wait below lasts until it holds
        // at least one day.
        hub.cameraRollCache.subscribe(mode, false, false, source -> days[0] = source);
        JobRun.waitFor(() -> days[0] != null && days[0].size() > 0);
        // Uses the first day key, whatever date it is.
        DateSectionKey day = days[0].keyAt(0);
        List<FlickrPhoto[]> loads = new ArrayList<>();
        // Each callback appends its photos, so the list size counts completed requests; this wait
        // lasts until the first one is done.
        hub.photoCache.requestPhotos(days[0], mode, day, false, (source, d, photos) -> loads.add(photos));
        JobRun.waitFor(() -> loads.size() == 1);
        assertTrue(loads.get(0).length > 0);
        // Evicts one photo of that day from the info cache. The second request for the same day
        // must still deliver a non-null array of the same length.
        hub.photoInfoCache.evictPhoto(loads.get(0)[0].getId());
        hub.photoCache.requestPhotos(days[0], mode, day, false, (source, d, photos) -> loads.add(photos));
        JobRun.waitFor(() -> loads.size() == 2);
        assertNotNull(loads.get(1));
        assertEquals(loads.get(0).length, loads.get(1).length);
    }

    /** A photo the service doesn't hold: the service's error code reaches the listener, nothing is cached. */
    @Test
    public void unknownPhotoReportsTheServiceError() throws Exception {
        Result<FlickrPhoto> r = new Result<>();
        hub.photoInfoCache.getOrLoad("59999", false, r);
        r.await();
        assertNull(r.value);
        assertEquals(1, r.error);
        // A failed load stores nothing, so the cache still returns null for the id.
        assertNull(hub.photoInfoCache.getCachedPhoto("59999"));
    }
}
