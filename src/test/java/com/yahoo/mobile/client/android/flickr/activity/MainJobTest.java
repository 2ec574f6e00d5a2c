package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Signed in, the app opens on MainActivity's feed; the navigation bar brings up each of the five tabs. */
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

    /** A finger's tap at the view's centre, through the window. */
    private static void touch(android.app.Activity a, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Dan follows ada; from Notifications she follows him back, and the row's button says so. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void notificationsFollowBack() throws Exception {
        MainScreen.signIn();
        MainScreen.as("token-dan", l -> FlickrFactory.getFlickr().addContact(JobRun.ADA, false, false, false, l));
        MainActivity main = (MainActivity) JobRun.startApp();
        touch(main, main.findViewById(R.id.fragment_navigation_notifications));
        View window = main.getWindow().getDecorView();
        // the pager slides to the tab as frames are drawn
        int[] at = new int[2];
        MainScreen.waitFor(() -> {
            View text = CameraRollJobTest.drawn(window) ? PhotoScreens.withText(window, "Dan Reyes is now following you") : null;
            if (text != null) {
                text.getLocationInWindow(at);
            }
            return text != null && at[0] >= 0 && at[0] < window.getWidth();
        });
        View row = PhotoScreens.withText(window, "Dan Reyes is now following you");
        while (row.findViewById(R.id.notifications_fragment_list_item_follow) == null) {
            row = (View) row.getParent();
        }
        FollowButton follow = row.findViewById(R.id.notifications_fragment_list_item_follow);
        assertFalse(follow.isFollowing());
        touch(main, follow);
        MainScreen.waitFor(() -> {
            try {
                FlickrPerson[] following = PhotoScreens.read(l -> FlickrFactory.getFlickr().getContactList(1, 50, l),
                        l -> l.getPersonList());
                boolean held = false;
                for (FlickrPerson p : following) {
                    held |= "10004@N01".equals(p.getNsid());
                }
                return held;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        MainScreen.waitFor(() -> CameraRollJobTest.drawn(window) && follow.isFollowing()
                && !MainScreen.texts(follow).contains("Follow"));
    }
}
