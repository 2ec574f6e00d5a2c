package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Issue 7: signed in, the app opens on MainActivity's feed; the navigation bar brings up each of the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainJobTest {

    @Test
    public void navigationBarShowsEachTab() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());

        int[] buttons = {R.id.fragment_navigation_feed, R.id.fragment_navigation_search,
                R.id.fragment_navigation_profile, R.id.fragment_navigation_notifications};
        for (int tab : new int[] {3, 2, 1, 0}) {
            main.findViewById(buttons[tab]).performClick();
            MainScreen.waitFor(() -> pager.getCurrentItem() == tab);
            Fragment[] pages = {main.feedFragment, main.searchFragment, main.profileFragment, main.notificationsFragment};
            for (int page = 0; page < pages.length; page++) {
                assertEquals("page " + page + " on tab " + tab, page == tab, pages[page].getUserVisibleHint());
            }
            assertTrue(main.findViewById(buttons[tab]).isSelected());
        }

        main.findViewById(R.id.fragment_navigation_camera).performClick();
        Intent camera = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FlickrCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertFalse(main.isFinishing());
    }
}
