/*
 * Checks MainActivity's bottom navigation, and the notification and feed actions that lead from a
 * touch to a change in the service. The tests start the app through MainScreen or JobRun, touch
 * views through the window and idle with MainScreen.waitFor until both the screen and a fresh
 * service read agree. The feed-card tests write a temporary seed file extended with two photos, a
 * pool entry and a recommendation, and point the system property flickr.seed at it before
 * starting. They clear the property in finally, so later tests do not start from it. served and
 * PhotoScreens.read query the service directly, so a card that only disappears from the screen
 * does not pass.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.ui.FollowButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;

/** Signed in, the app opens on MainActivity's feed; the navigation bar brings up each of the five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainJobTest {

    @Test
    public void navigationBarShowsEachTab() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        ViewPager pager = main.findViewById(R.id.pager);
        // The app starts on the page at index 0.
        assertEquals(0, pager.getCurrentItem());

        // The ids are in pager order, so buttons[tab] is the button for page tab; the camera
        // button is kept apart because it starts an activity instead of switching pages.
        int[] buttons = {R.id.fragment_navigation_feed, R.id.fragment_navigation_search,
                R.id.fragment_navigation_profile, R.id.fragment_navigation_notifications};
        ImageView alerts = main.findViewById(R.id.fragment_navigation_notifications);
        // Starting at 3 makes the first touch actually move the pager away from page 0, and the
        // loop ends back on page 0.
        for (int tab : new int[] {3, 2, 1, 0}) {
            CommentsJobTest.touch(main, main.findViewById(buttons[tab]));
            MainScreen.waitFor(() -> pager.getCurrentItem() == tab);
            Fragment[] pages = {main.feedFragment, main.searchFragment, main.profileFragment, main.notificationsFragment};
            for (int page = 0; page < pages.length; page++) {
                // Only the page that matches the tab may have a true user-visible hint; on tab 2,
                // for example, only profileFragment's hint is true.
                assertEquals("page " + page + " on tab " + tab, page == tab, pages[page].getUserVisibleHint());
            }
            assertTrue(main.findViewById(buttons[tab]).isSelected());
            // the open tab's word is pink, the others' (the one just left too) blue; Alerts is pink while open
            for (int word = 0; word < 3; word++) {
                assertEquals("word " + word + " on tab " + tab, word == tab ? 0xFFFF0084 : 0xFF0063DC,
                        ((TextView) main.findViewById(buttons[word])).getCurrentTextColor());
            }
            assertEquals(R.drawable.navigation_notifications, Shadows.shadowOf(alerts.getDrawable()).getCreatedFromResId());
            // The top drawable keeps its resource whatever the tab, while the image it currently
            // shows turns to the selected one only when tab 3 is open.
            assertEquals(tab == 3 ? R.drawable.navigation_notifications_alerts_selected : R.drawable.navigation_notifications_alerts,
                    Shadows.shadowOf(alerts.getDrawable().getCurrent()).getCreatedFromResId());
        }

        // Clicked directly; it must start FlickrCameraActivity while the main screen stays open.
        main.findViewById(R.id.fragment_navigation_camera).performClick();
        Intent camera = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FlickrCameraActivity.class.getName(), camera.getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    /** A finger's tap at the view's centre, through the window. */
    private static void touch(android.app.Activity a, View view) {
        // The centre in window coordinates is the view's location plus half its size; a view at
        // (100, 1800) sized 200 by 120 is tapped at (200.0, 1860.0).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // One second of main-looper time is idled, so the click and the work it posts run before
        // the caller continues.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Dan follows ada; from Notifications she follows him back, and the row's button says so. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void notificationsFollowBack() throws Exception {
        MainScreen.signIn();
        // The follow is made under another account's token, so the service already holds a follow
        // of the signed-in user when the app starts.
        MainScreen.as("token-dan", l -> FlickrFactory.getFlickr().addContact(JobRun.ADA, false, false, false, l));
        MainActivity main = (MainActivity) JobRun.startApp();
        // "Alerts" turns to "New!" when a notification comes in
        ImageView alerts = main.findViewById(R.id.fragment_navigation_notifications);
        assertEquals(R.drawable.navigation_notifications, Shadows.shadowOf(alerts.getDrawable()).getCreatedFromResId());
        // Changing the push count on the current profile store switches the icon to the badge
        // drawable synchronously, which is why it is checked without a wait.
        ProfileStoreRegistry.getCurrentStore(main).setPushNotificationCount(1);
        assertEquals(R.drawable.navigation_notifications_badge, Shadows.shadowOf(alerts.getDrawable()).getCreatedFromResId());
        touch(main, alerts);
        View window = main.getWindow().getDecorView();
        // the pager slides to the tab as frames are drawn
        int[] at = new int[2];
        // The row counts as on screen only once a frame has been drawn and its left edge lies
        // inside the window's width, that is, once the pager has finished sliding; the location
        // array is reused on each poll.
        MainScreen.waitFor(() -> {
            View text = CameraRollJobTest.drawn(window) ? PhotoScreens.withText(window, "Dan Reyes is now following you") : null;
            if (text != null) {
                text.getLocationInWindow(at);
            }
            return text != null && at[0] >= 0 && at[0] < window.getWidth();
        });
        View row = PhotoScreens.withText(window, "Dan Reyes is now following you");
        // Climbs from the text to the first ancestor that contains the follow button, which is the
        // notification's row.
        while (row.findViewById(R.id.notifications_fragment_list_item_follow) == null) {
            row = (View) row.getParent();
        }
        FollowButton follow = row.findViewById(R.id.notifications_fragment_list_item_follow);
        assertFalse(follow.isFollowing());
        touch(main, follow);
        // Polls the first 50 contacts until that nsid appears, which proves the touch reached the
        // service and not only the button.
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
        // The button's own state and text must then change as well.
        MainScreen.waitFor(() -> CameraRollJobTest.drawn(window) && follow.isFollowing()
                && !MainScreen.texts(follow).contains("Follow"));
        // opened, the tab read the stream again; one more while it is open shows its own "New!" until read
        MainScreen.waitFor(() -> Shadows.shadowOf(alerts.getDrawable()).getCreatedFromResId() == R.drawable.navigation_notifications);
        // A second count while the tab is open shows the on-badge variant, which clears again
        // without further action.
        ProfileStoreRegistry.getCurrentStore(main).setPushNotificationCount(1);
        assertEquals(R.drawable.navigation_notifications_on_badge, Shadows.shadowOf(alerts.getDrawable()).getCreatedFromResId());
        MainScreen.waitFor(() -> Shadows.shadowOf(alerts.getDrawable()).getCreatedFromResId() == R.drawable.navigation_notifications);
        // read, Alerts shows pink while its tab is open
        assertEquals(R.drawable.navigation_notifications_alerts_selected, Shadows.shadowOf(alerts.getDrawable().getCurrent()).getCreatedFromResId());
    }

    /**
     * Dan's gull in the pool of ada's group: the card's remove icon, touched, offers to hide the
     * group's activity; Hide takes the card away and the service serves the group's activity no more.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void groupCardRemoveHidesGroupActivity() throws Exception {
        // The seed property is cleared in finally, even when an assertion fails, so it never
        // reaches other tests.
        try {
            MainActivity main = startWithFeedCards();
            RecyclerView feed = main.findViewById(R.id.fragment_explore_photo_list);
            View card = feedCard(feed, "New in this group");
            // The count is taken before the removal, so exactly one item must disappear.
            int count = feed.getAdapter().getItemCount();
            CommentsJobTest.touch(main, card.findViewById(R.id.remove_recommendation_icon));
            View window = main.getWindow().getDecorView();
            MainScreen.waitFor(() -> PhotoScreens.withText(window, "Hide activity from this group") != null);
            CommentsJobTest.touch(main, PhotoScreens.withText(window, "Hide activity from this group"));
            // The card must leave the adapter and the group's activity must leave the service's
            // feed; the wait ends only when both hold.
            MainScreen.waitFor(() -> feed.getAdapter().getItemCount() == count - 1 && !served("30001@N01"));
            assertNull(feedCard(feed, "New in this group"));
        } finally {
            System.clearProperty("flickr.seed");
        }
    }

    /** Erin's kite, recommended to ada: its remove icon, touched, offers Not interested, which the service keeps. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void recommendedCardNotInterested() throws Exception {
        try {
            MainActivity main = startWithFeedCards();
            RecyclerView feed = main.findViewById(R.id.fragment_explore_photo_list);
            View card = feedCard(feed, "Recommended for you");
            int count = feed.getAdapter().getItemCount();
            CommentsJobTest.touch(main, card.findViewById(R.id.remove_recommendation_icon));
            View window = main.getWindow().getDecorView();
            MainScreen.waitFor(() -> PhotoScreens.withText(window, "Not interested") != null);
            CommentsJobTest.touch(main, PhotoScreens.withText(window, "Not interested"));
            MainScreen.waitFor(() -> feed.getAdapter().getItemCount() == count - 1 && !served("10005@N01"));
            assertNull(feedCard(feed, "Recommended for you"));
        } finally {
            System.clearProperty("flickr.seed");
        }
    }

    /** Ada's feed from a seed that adds dan's gull to her group's pool and recommends erin's kite to her. */
    private static MainActivity startWithFeedCards() throws Exception {
        // Reads the stub seed from a path relative to the working directory; the additions go to
        // the first group's pool and the first person's record, so this depends on the file's
        // order.
        JsonObject seed = JsonParser.parseReader(new FileReader("stubs/flickr-seed.json")).getAsJsonObject();
        seed.getAsJsonArray("photos").add(JsonParser.parseString(
                "{id: '50011', owner: '10004@N01', title: 'Gull', perms: 1, posted: 1460000000, taken: 1460000000}"));
        seed.getAsJsonArray("photos").add(JsonParser.parseString(
                "{id: '50012', owner: '10005@N01', title: 'Kite', perms: 1, posted: 1459000000, taken: 1459000000}"));
        seed.getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("pool").add("50011");
        seed.getAsJsonArray("people").get(0).getAsJsonObject().add("recommended", JsonParser.parseString("['50012']"));
        // The extended seed goes to a temporary file whose path is set in the property before
        // MainScreen.start, so the start reads it.
        File file = File.createTempFile("seed", ".json");
        Files.writeString(file.toPath(), seed.toString());
        System.setProperty("flickr.seed", file.getPath());
        return (MainActivity) MainScreen.start();
    }

    /** The feed's card whose line under the name reads the text, scrolled to; null if none does. */
    private static View feedCard(RecyclerView feed, String text) throws InterruptedException {
        // Waits until the feed holds at least two items before scanning.
        MainScreen.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            int at = i;
            // A holder exists only for a laid-out position, so each position is scrolled to and
            // waited for before its card is read.
            feed.scrollToPosition(at);
            MainScreen.waitFor(() -> feed.findViewHolderForAdapterPosition(at) != null);
            View card = feed.findViewHolderForAdapterPosition(at).itemView;
            TextView line = card.findViewById(R.id.photo_card_recommended);
            // Needs an exact match on a visible line; a hidden line with the same text is skipped.
            if (line != null && line.isShown() && text.equals(line.getText().toString())) {
                // the card's remove icon to the middle of the page, clear of the bars
                int[] page = new int[2], icon = new int[2];
                feed.getLocationInWindow(page);
                card.findViewById(R.id.remove_recommendation_icon).getLocationInWindow(icon);
                // Scrolls by the icon's offset from the feed's top minus half the feed's height;
                // an icon at 1500 with the feed's top at 200 and a height of 1600 scrolls by 1500
                // - 200 - 800 = 500.
                feed.scrollBy(0, icon[1] - page[1] - feed.getHeight() / 2);
                return card;
            }
        }
        return null;
    }

    /** Whether the service's feed for ada holds an item of this owner (a person or a group). */
    private static boolean served(String ownerId) {
        try {
            // Only the first page of 50 activity items is searched, so an item beyond it counts as
            // not served.
            FlickrActivity[] items = PhotoScreens.read(l -> FlickrFactory.getFlickr().getContactActivities(
                    0, 1, 50, false, l, 0), l -> l.getActivityComposite().getActivityList());
            return Arrays.stream(items).anyMatch(a -> ownerId.equals(a.getOwnerId()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
