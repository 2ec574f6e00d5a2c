/*
 * Drives the per-user data hub's activity loader and photo search loader end to end under
 * Robolectric, and checks which photo ids come back on the first page. The @Before step resets the
 * shadowed Flickr engine, saves a session for the ADA account in AuthManager, sets the same token
 * on the engine and fetches the hub for that context, so both tests talk to the engine as that
 * account. Each test hands a Page listener to a loader's getOrLoad and blocks in Page.await until
 * the callback fires. It then compares the returned ids as sets, so their order doesn't matter.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.JobRun;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.request.ActivityRequestBuilder;
import com.yahoo.mobile.client.android.flickr.cache.request.RequestBuilder;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Jobs 9 and 11: ada, signed in, loads her home feed through the hub's activity loader (as
 * ActivityFeedFragment's first page does) and searches photos by text through the hub's photo
 * search loader (as PhotoSearchFragment's stream does); the engine stand-in answers from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobTest {
    private static final String ADA = "10001@N01";

    /**
     * Obtained in signIn for the signed-in context; both tests load through its loaders, so signIn
     * must run before them.
     */
    private FlickrDataHub hub;

    /** What the page listener received: the items, or null before the page arrived. */
    private static final class Page<R> implements BatchListener<R> {
        R[] items;
        /**
         * -1 means no callback has arrived yet; await waits until the listener replaces it with
         * the loader's code.
         */
        int error = -1;

        @Override
        public void onPageLoaded(int currentPage, FlickrCursor cursor, R[] value, int errorCode) {
            error = errorCode;
            items = value;
        }

        Page<R> await() throws InterruptedException {
            // Waits until the loader has called back at all, then requires code 0 and a non-null
            // array, so a failed load fails here with "page not loaded" rather than later in the
            // test.
            JobRun.waitFor(() -> error != -1);
            assertEquals("page not loaded", 0, error);
            assertNotNull(items);
            return this;
        }
    }

    @Before
    public void signIn() {
        // Resets the shadowed engine before the session and token are set, so state left by an
        // earlier test doesn't reach this one.
        standin.flickr.ShadowFlickr.reset();
        Context context = RuntimeEnvironment.getApplication();
        AuthManager.getInstance(context).saveSession("token-ada", "secret-ada", "ada", ADA, null);
        // Puts on the shared engine the same token and secret that AuthManager now holds for the
        // account.
        FlickrFactory.getFlickr().setToken("token-ada", "secret-ada");
        hub = FlickrConfig.getLoaderForUser(context);
        assertNotNull(hub);
    }

    /** Ada follows bob and cleo: the feed holds their photos she may see, none of her own. */
    @Test
    public void homeFeedShowsPhotosOfPeopleFollowed() throws Exception {
        Page<FlickrActivity> page = new Page<>();
        hub.activityLoader.getOrLoad(new ActivityRequestBuilder(ADA, Flickr.ActivityIntent.APP_OPEN)
                .setPage(1).build(), false, page);
        page.await();
        // A TreeSet merges photo ids that appear in more than one activity item and drops their
        // order, so the assertion checks only which photos appear.
        Set<String> ids = new TreeSet<>();
        for (FlickrActivity activity : page.items) {
            ids.addAll(Arrays.asList(activity.getPhotoIdList()));
        }
        assertEquals(new TreeSet<>(Arrays.asList("50005", "50006", "50007", "50008", "50009", "50010")), ids);
    }

    /** "bird" matches the two public photos tagged bird; the photos land in the hub's photo cache. */
    @Test
    public void photoSearchByTextFindsMatchingPhotos() throws Exception {
        // The stream key is the text form of the search parameters built for a null user and the
        // query "bird"; that same string becomes the request key passed to the loader.
        String stream = FlickrSearchRequest.buildUserParams(null, "bird").toString();
        Page<FlickrPhoto> page = new Page<>();
        hub.photoSearchRequest.getOrLoad(new RequestBuilder(stream).setPage(1).build(), false, page);
        page.await();
        Set<String> ids = new HashSet<>();
        for (FlickrPhoto photo : page.items) {
            ids.add(photo.getId());
        }
        assertEquals(new HashSet<>(Arrays.asList("50005", "50006")), ids);
        // Reads the photo info cache directly, without a load, to show the search filled it as a
        // side effect.
        assertEquals("Robin", hub.photoInfoCache.get("50006").getTitle());
    }
}
