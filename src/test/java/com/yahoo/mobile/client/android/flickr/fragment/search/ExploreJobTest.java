/*
 * Checks that the search tab opens on a justified list of the service's interesting photos, with
 * the expected count and order. photos digs the PhotoAdapter out from under any wrapper adapter
 * the list adds, so the test can read photo ids and counts.
 */
package com.yahoo.mobile.client.android.flickr.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.PhotoAdapter;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the search tab opens on Explore, the service's interesting photos that ada may see. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobTest {

    @Test
    public void searchTabShowsInterestingPhotos() throws Exception {
        Activity main = MainScreen.start();
        main.findViewById(R.id.fragment_navigation_search).performClick();

        // The && order matters: photos is only called once the list view exists, because with no
        // view found it would throw inside the lambda.
        MainScreen.waitFor(() -> main.findViewById(R.id.fragment_interesting_list) != null
                && photos(main) != null && photos(main).getPhotoCount() > 0);
        PhotoAdapter photos = photos(main);
        // Public, safe photos of everyone, most faved/commented/viewed first: Clifton's bridge leads.
        assertEquals(6, photos.getPhotoCount());
        // The first id shows that the seed's top-ranked photo leads the list.
        assertEquals("50008", photos.getPhotoSource(0).getPhotoId());
        // The justified list lays the photos out in rows.
        ListView rows = ((FlickrPhotoJustifiedView) main.findViewById(R.id.fragment_interesting_list)).getListView2();
        assertTrue(rows.isShown());
        // Being shown is not enough; the wait ends once rows have been laid out as child views.
        MainScreen.waitFor(() -> rows.getChildCount() > 0);
    }

    private static PhotoAdapter photos(Activity main) {
        ListAdapter adapter = ((FlickrPhotoJustifiedView) main.findViewById(R.id.fragment_interesting_list))
                .getListView2().getAdapter();
        // A list with header or footer views wraps its adapter, so one wrapper is removed before
        // the cast. A deeper wrapper, or any other adapter type, fails the cast.
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return (PhotoAdapter) adapter;
    }
}
