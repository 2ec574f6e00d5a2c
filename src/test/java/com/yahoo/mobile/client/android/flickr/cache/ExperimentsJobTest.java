/*
 * Loads the signed-in user's experiment record twice through the hub's experiment cache and
 * expects the very same object back the second time. JobRun.signInAda sets up the session and
 * returns the context used to look up the hub.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.share.flickr.FlickrExperiment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's experiments come from the service (ada is pro, so no ads) and
 * are then served from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ExperimentsJobTest {

    @Test
    public void experimentsLoadThenComeFromCache() throws Exception {
        Context context = JobRun.signInAda();
        FlickrDataHub hub = FlickrConfig.getLoaderForUser(context);
        assertNotNull(hub);

        List<FlickrExperiment> got = new ArrayList<>();
        // The cast picks ResultListener as the lambda's type; the error code is ignored and only
        // the delivered object is kept.
        hub.experimentCache.getOrLoad(JobRun.ADA, false, (ResultListener<FlickrExperiment>) (e, error) -> got.add(e));
        JobRun.waitFor(() -> !got.isEmpty());
        assertNotNull(got.get(0));
        assertEquals(0, got.get(0).getShowAds());

        hub.experimentCache.getOrLoad(JobRun.ADA, false, (ResultListener<FlickrExperiment>) (e, error) -> got.add(e));
        JobRun.waitFor(() -> got.size() == 2);
        // assertSame rather than assertEquals: getting the same instance shows the second call was
        // answered from the cache, not by a new load.
        assertSame(got.get(0), got.get(1));
    }
}
