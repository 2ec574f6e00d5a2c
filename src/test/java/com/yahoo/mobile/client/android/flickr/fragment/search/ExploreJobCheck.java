package com.yahoo.mobile.client.android.flickr.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
public class ExploreJobCheck {

    @Test
    public void searchTabShowsInterestingPhotos() throws Exception {
        Activity main = MainScreen.start();
        main.findViewById(R.id.fragment_navigation_search).performClick();

        try {
            MainScreen.waitFor(() -> main.findViewById(R.id.fragment_interesting_list) != null
                    && photos(main) != null && photos(main).getPhotoCount() > 0);
        } catch (AssertionError e) {
            View v = main.findViewById(R.id.fragment_interesting_list);
            System.out.println("DIAG explore view " + v + " pager " + ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
            if (v != null) {
                ListAdapter a = ((FlickrPhotoJustifiedView) v).getListView2().getAdapter();
                System.out.println("DIAG adapter " + a + " count " + (a == null ? -1 : a.getCount()) + " shown " + v.isShown()
                        + " photos " + (photos(main) == null ? -1 : photos(main).getPhotoCount()));
            }
        }
        MainScreen.waitFor(() -> main.findViewById(R.id.fragment_interesting_list) != null
                && photos(main) != null && photos(main).getPhotoCount() > 0);
        PhotoAdapter photos = photos(main);
        // Public, safe photos of everyone, most faved/commented/viewed first: Clifton's bridge leads.
        assertEquals(6, photos.getPhotoCount());
        assertEquals("50008", photos.getPhotoSource(0).getPhotoId());
        ListView rows = ((FlickrPhotoJustifiedView) main.findViewById(R.id.fragment_interesting_list)).getListView2();
        MainScreen.waitFor(() -> rows.getChildCount() > 0);
        assertTrue(rows.isShown());
    }

    private static PhotoAdapter photos(Activity main) {
        ListAdapter adapter = ((FlickrPhotoJustifiedView) main.findViewById(R.id.fragment_interesting_list))
                .getListView2().getAdapter();
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        return (PhotoAdapter) adapter;
    }
}
