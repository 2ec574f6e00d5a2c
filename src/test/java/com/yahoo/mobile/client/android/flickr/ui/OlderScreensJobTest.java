/*
 * Job tests for the older home screens. Each starts from the home a push opens and drives it
 * through sidebar entries, the action bar's title menu and taps, then waits for the texts or views
 * the service's data produces. The helpers share one pattern: draw the window into an off-screen
 * bitmap so lists lay out their rows, poll with JobRun.waitFor, and find views by predicate
 * through shown and find. Those two skip views that are not visible or have no width. touch sends
 * a finger's down and up at a view's resting centre, and drag scrolls a list. The nearby tests
 * share openPopularNearby, which sets permissions, GPS and the last location before the home
 * opens.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.UploadJobTest;
import com.yahoo.mobile.client.android.flickr.ui.explore.NewNearbyResultView;
import com.yahoo.mobile.client.android.flickr.ui.folder.OlderSetJobTest;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

/**
 * On the older home, a photo opened from a list stays open on
 * the photo tapped; a profile's Sets section lists the albums; the search's Groups tab lists the
 * groups found; Explore's Popular nearby lists the photos near the device.
 */
@RunWith(RobolectricTestRunner.class)
// one sandbox for the tests of the nearby pages, which serve the location lookup from it
@org.robolectric.annotation.Config(shadows = standin.gms.ShadowPlayServices.class)
public class OlderScreensJobTest {

    @Test
    public void photoDetailStaysOpenOnTheTappedPhoto() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "You");
        // ada's photostream, newest first: the first row's second photo is her kitchen notes
        PhotoDataListView[] list = new PhotoDataListView[1];
        // drawn comes first so each pass lays the list out; the assignment inside the condition
        // keeps the shown list for use after the wait, and the child count waits for its first
        // row.
        JobRun.waitFor(() -> drawn(home) && (list[0] = (PhotoDataListView) shown(home, PhotoDataListView.class::isInstance)) != null
                && list[0].getRefreshableView().getChildCount() > 0);
        ((ViewGroup) list[0].getRefreshableView().getChildAt(0)).getChildAt(1).performClick();
        // The tap on the first row's second child starts the detail screen, which JobRun.next
        // gives back.
        Activity detail = JobRun.next(home);
        OlderHomeScreens.waitForText(detail, "by Ada Byron");
        // The header must name the photo tapped and not another from the list, and the screen must
        // still be open, not finishing.
        assertEquals("Kitchen notes", ((TextView) detail.findViewById(R.id.photo_detail_header_bar_title)).getText().toString());
        assertFalse(detail.isFinishing());
    }

    /**
     * On ada's photostream the control bar's list toggle, touched, shows the photos as a list and
     * then as before; its Play starts the slide show of the photos.
     */
    @Test
    public void controlBarTogglesTheListAndPlays() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "You");
        PhotoDataListView[] list = new PhotoDataListView[1];
        JobRun.waitFor(() -> drawn(home) && (list[0] = (PhotoDataListView) shown(home, PhotoDataListView.class::isInstance)) != null
                && list[0].getRefreshableView().getChildCount() > 0);
        // touch is used instead of performClick so the toggle gets a finger's touch events; the
        // first touch switches to LIST, the second back to JUSTIFIED.
        touch(home, list[0].findViewById(R.id.controlbar_btn_list));
        assertEquals(ViewMode.LIST, list[0].getViewMode());
        touch(home, list[0].findViewById(R.id.controlbar_btn_list));
        assertEquals(ViewMode.JUSTIFIED, list[0].getViewMode());

        touch(home, list[0].findViewById(R.id.controlbar_play_btn));
        // peek leaves the intent queued so JobRun.next can still start the slide show below.
        Intent play = Shadows.shadowOf(home).peekNextStartedActivity();
        assertTrue(play.getBooleanExtra("auto_play", false));
        OlderHomeScreens.waitForText(JobRun.next(home), "by Ada Byron");
    }

    @Test
    public void profileSetsSectionListsTheAlbums() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "You");
        // Waiting for the photo count first means the profile has loaded before its title menu is
        // used.
        OlderHomeScreens.waitForText(home, "4 photos");
        pickFromTitleMenu(home, "Sets");
        OlderHomeScreens.waitForText(home, "Seaside");
    }

    @Test
    public void groupsTabListsTheGroupsFound() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Search");
        // The predicate ties the match to the action bar that holds the search field, not just any
        // FlickrActionBar.
        View bar = shown(home, v -> v instanceof FlickrActionBar && v.findViewById(R.id.search_input_text) != null);
        ((TextView) bar.findViewById(R.id.search_input_text)).setText("garden");
        bar.findViewById(R.id.search_input_button).performClick();
        // waitForText returns the tab's view once it is shown, so it can be clicked directly.
        OlderHomeScreens.waitForText(home, "Groups").performClick();
        OlderHomeScreens.waitForText(home, "Garden Birds");
    }

    /** A keyword searched again after another one searches the Groups tab again when it opens. */
    @Test
    public void groupsTabSearchesAgainForAKeywordSearchedBefore() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Search");
        View bar = shown(home, v -> v instanceof FlickrActionBar && v.findViewById(R.id.search_input_text) != null);
        TextView input = (TextView) bar.findViewById(R.id.search_input_text);
        input.setText("garden");
        touch(home, bar.findViewById(R.id.search_input_button));
        touch(home, OlderHomeScreens.waitForText(home, "Groups"));
        OlderHomeScreens.waitForText(home, "Garden Birds");
        // Moving to People leaves the Groups tab, so opening it later is a fresh open of the tab.
        touch(home, OlderHomeScreens.waitForText(home, "People"));
        // Searching sea and then garden again makes garden a keyword searched before; the Groups
        // tab opened next must show the garden results again.
        input.setText("sea");
        touch(home, bar.findViewById(R.id.search_input_button));
        input.setText("garden");
        touch(home, bar.findViewById(R.id.search_input_button));
        touch(home, OlderHomeScreens.waitForText(home, "Groups"));
        OlderHomeScreens.waitForText(home, "Garden Birds");
    }

    @Test
    public void popularNearbyListsThePhotosNearTheDevice() throws Exception {
        FlickrHomeActivity2 home = openPopularNearby();
        // The poll ends only when the titles are exactly these two; Set.of ignores order, and an
        // extra or missing photo keeps it polling.
        JobRun.waitFor(() -> Set.of("Harbour at dawn", "Pier lights").equals(nearbyTitles(home)));
        // the address of the place, which the location lookup gives, for the bar's location line
        TextView address = (TextView) home.findViewById(R.id.nearby_location_info);
        JobRun.waitFor(() -> "Kemptown, Brighton".equals(address.getText().toString()));
        // the explore layout's older nearby view, under the list, ends its own search of the place too
        View olderSearch = home.findViewById(R.id.nearby_progress);
        // Each pass draws so visibility settles; the wait ends once the progress view is invisible
        // or gone.
        JobRun.waitFor(() -> drawn(home) && olderSearch.getVisibility() != View.VISIBLE);
    }

    /**
     * The bar's location opens the map; a place no one knows is not found and
     * the map stays; Tromso searched and updated, the nearby list shows the photos there.
     */
    @Test
    public void mapPickerSearchShowsThePhotosNearThePlace() throws Exception {
        // Installed before openPopularNearby, so it is in place when the nearby screen starts.
        standin.gms.ShadowPlayServices.install();
        FlickrHomeActivity2 home = openPopularNearby();
        // bob's Robin, placed in Tromso
        MainScreen.as("token-bob", l -> FlickrFactory.getFlickr().setPhotoLocation("50006", 69.65, 18.96, 16, null, null, l));
        TextView address = (TextView) home.findViewById(R.id.nearby_location_info);
        // Waiting for the first address means the list has its starting place before the map
        // opens, so the later Tromso text is a real change.
        JobRun.waitFor(() -> drawn(home) && "Kemptown, Brighton".equals(address.getText().toString()));
        ((View) address.getParent()).performClick();
        // The map is started for a result; its request intent is kept so the result can be handed
        // back to the home as an answer to that request.
        Intent started = Shadows.shadowOf(home).peekNextStartedActivityForResult().intent;
        Activity map = JobRun.next(home);
        TextView search = (TextView) map.findViewById(R.id.search_input_text);
        search.setText("Atlantis");
        map.findViewById(R.id.search_input_button).performClick();
        // An unknown place shows the not-found toast and leaves the map open, as the isFinishing
        // check confirms.
        JobRun.waitFor(() -> map.getString(R.string.nearby_map_location_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(map.isFinishing());

        search.setText("Tromso");
        // Update, unlike the search button, commits the place and finishes the map.
        map.findViewById(R.id.nearby_map_update_button).performClick();
        JobRun.waitFor(map::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself, so the map's code
        // and intent are delivered to the home by hand.
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(map).getResultCode(),
                Shadows.shadowOf(map).getResultIntent());
        // Both the list and the address must move to the new place; the photo placed in Tromso
        // above is the only one expected there.
        JobRun.waitFor(() -> Set.of("Robin").equals(nearbyTitles(home)) && "Tromso".equals(address.getText().toString()));
    }

    /** Explore's Popular nearby opened, the device on Brighton's seafront. */
    private static FlickrHomeActivity2 openPopularNearby() throws Exception {
        // The place finder is started before the permissions, the location and the home, so every
        // lookup the screen makes finds it running.
        standin.flickr.PlaceFinder.start();
        // Both location permissions are granted up front, before the screen first asks for a
        // location.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last known fix; stamping it with the current
        // time makes it a recent one.
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // on Brighton's seafront, a few steps from ada's harbour and pier photos
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.8205);
        here.setLongitude(-0.1360);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Explore");
        // The shown actionbar_title must read Explore, so the Explore section is in front before
        // its title menu is used.
        JobRun.waitFor(() -> drawn(home) && "Explore".equals(
                ((TextView) shown(home, v -> v.getId() == R.id.actionbar_title)).getText().toString()));
        pickFromTitleMenu(home, "Popular nearby");
        return home;
    }

    /** The titles of the photos the nearby list shows (drawn, so that it lays out its rows). */
    private static Set<String> nearbyTitles(FlickrHomeActivity2 home) {
        // Drawing first lays the list out; titles come from the data context rather than row
        // views, so rows off screen still count once any row exists.
        drawn(home);
        NewNearbyResultView nearby = (NewNearbyResultView) shown(home, NewNearbyResultView.class::isInstance);
        Set<String> titles = new HashSet<>();
        // The condition covers each empty case: no nearby view, no data context yet, or no rows
        // laid out; each gives an empty set that keeps the caller's wait going.
        for (int i = 0; nearby != null && nearby.dataContext != null && nearby.getRefreshableView().getChildCount() > 0
                && i < nearby.dataContext.getCount(); i++) {
            titles.add(nearby.dataContext.getItem(i).title);
        }
        return titles;
    }

    /**
     * The edit screen's Groups lists the groups ada is in; Sea and Shore picked
     * and the edit done, the service holds her Kitchen notes in its pool.
     */
    @Test
    public void editGroupsAddsThePhotoToThePoolPicked() throws Exception {
        Activity editor = OlderSetJobTest.editKitchenNotes();
        // The groups picker starts for a result; its request is peeked so the picker's result can
        // be delivered back to the editor once the picker closes.
        editor.findViewById(R.id.groups_description).performClick();
        Intent started = Shadows.shadowOf(editor).peekNextStartedActivityForResult().intent;
        Activity groups = JobRun.next(editor);
        OlderHomeScreens.tap(groups, "Sea and Shore");
        groups.findViewById(R.id.actionbar_button).performClick();
        Shadows.shadowOf(editor).receiveResult(started, Shadows.shadowOf(groups).getResultCode(),
                Shadows.shadowOf(groups).getResultIntent());
        // The editor's own action bar button ends the edit; the wait below lasts until the editor
        // is finishing.
        editor.findViewById(R.id.actionbar_button).performClick();
        JobRun.waitFor(editor::isFinishing);

        // Reads the photo's contexts back from the service through a listener, so the check sees
        // what the service holds rather than what the screen shows.
        FlickrPhotoContext held = UploadJobTest.read(
                l -> FlickrFactory.getFlickr().getPhotoAllContexts("50003", l), l -> l.getPhotoContext());
        // Only the first group is checked; the group picked must come first in the photo's group
        // list.
        assertEquals("Sea and Shore", held.getGroupList()[0].getName());
    }

    /**
     * On cleo's photostream, opened from Contacts, the play mark of her video
     * starts the player on a stream address that the service gives for the video.
     */
    @Test
    @org.robolectric.annotation.Config(application = standin.flickr.ImageHostApplication.class)
    public void videoPlaysTheServicesStream() throws Exception {
        // The REST service runs for this test only; finally stops it even when an assertion fails.
        standin.flickr.RestService rest = standin.flickr.RestService.start();
        try {
            FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
            OlderHomeScreens.openEntry(home, "Contacts");
            OlderHomeScreens.tap(home, "Cleo Park");
            Activity profile = JobRun.next(home);
            // her newest, the video "Short clip", is the first tile of her photostream
            ListView[] stream = new ListView[1];
            // The photostream is the ListView whose parent has the id data_justifiedview, which
            // keeps other lists on the profile from matching; a child row must exist before the
            // tap.
            JobRun.waitFor(() -> drawn(profile) && (stream[0] = (ListView) shown(profile, v -> v instanceof ListView
                    && ((View) v.getParent()).getId() == R.id.data_justifiedview)) != null && stream[0].getChildCount() > 0);
            ((ViewGroup) stream[0].getChildAt(0)).getChildAt(0).performClick();
            Activity detail = JobRun.next(profile);
            OlderHomeScreens.waitForText(detail, "Short clip");
            View[] play = new View[1];
            // The play button shows only after the detail loads, so each drawn pass looks it up by
            // id among shown views.
            JobRun.waitFor(() -> drawn(detail) && (play[0] = shown(detail, v -> v.getId() == R.id.videoPlayBtn)) != null);
            play[0].performClick();
            // Waiting for a started activity before JobRun.next keeps it from reading an empty
            // queue while the player's start is still pending.
            JobRun.waitFor(() -> Shadows.shadowOf(detail).peekNextStartedActivity() != null);
            android.widget.VideoView video = (android.widget.VideoView) JobRun.next(detail).findViewById(R.id.surface_view);
            // The player's video path is polled until it is set.
            JobRun.waitFor(() -> Shadows.shadowOf(video).getVideoPath() != null);

            // The stream list is fetched from the service for the same video id; the player's path
            // must be one of the offered URLs.
            com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream[] streams = UploadJobTest.read(
                    l -> FlickrFactory.getFlickr().getVidoeStreamInfo("50010", null, l), l -> l.getVideoStreamList());
            Set<String> offered = new HashSet<>();
            for (com.yahoo.mobile.client.android.share.flickr.FlickrVideoStream offer : streams) {
                offered.add(offer.getUrl());
            }
            assertTrue(Shadows.shadowOf(video).getVideoPath(), offered.contains(Shadows.shadowOf(video).getVideoPath()));
            assertTrue(rest.getAsked().contains("flickr.video.getStreamInfo"));
        } finally {
            standin.flickr.RestService.stop();
        }
    }

    /** The sidebar's Help shows the help page, with room under the action bar. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the bar's height as drawn
    public void sidebarHelpShowsTheHelpPage() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        home.openSidebar();
        // One second of looper time lets the sidebar's slide end, so the positions of its rows are
        // final.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the slide ends
        // Help, low in the sidebar's list, comes on the screen as a finger drags the list up
        ListView menu = (ListView) home.sidebarMenu.getView();
        // At most five drags up; each pass draws first and stops once Help is found on the screen.
        for (int i = 0; i < 5 && drawn(home) && OlderHomeScreens.find(menu, "Help") == null; i++) {
            drag(home, menu);
        }
        touch(home, OlderHomeScreens.waitForText(home, "Help"));
        // the room the page's layout gives it (the host's stand-in web view keeps no frame of its own)
        android.webkit.WebView[] page = new android.webkit.WebView[1];
        // The page counts as laid out once shown and taller than half the window; with an 800-high
        // decor view it needs more than 400 pixels.
        JobRun.waitFor(() -> drawn(home) && (page[0] = (android.webkit.WebView) home.findViewById(R.id.webview)) != null
                && page[0].isShown() && page[0].getMeasuredHeight() > home.getWindow().getDecorView().getHeight() / 2);
        assertEquals("http://m.photos.example/help/android/", Shadows.shadowOf(page[0]).getLastLoadedUrl());
    }

    /** A finger's tap through the window at the view's centre, once the view rests. */
    private static void touch(Activity activity, View view) throws InterruptedException {
        // where it rests: slides move it as the window draws
        int[] at = new int[2], was = new int[2];
        // The view rests when two reads 100 ms apart give the same window position; the first read
        // is compared with 0,0, so a view already at 0,0 passes on the first pass.
        JobRun.waitFor(() -> {
            was[0] = at[0];
            was[1] = at[1];
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            view.getLocationInWindow(at);
            return drawn(activity) && view.isShown() && at[0] == was[0] && at[1] == was[1];
        });
        // The tap lands at the centre: a 100x40 view at (20, 300) gets x=70, y=320.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point make a tap; sending them through the activity lets
        // parents and touch listeners see it as a finger's.
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger's drag through the window, up the list's left part by half its height, held before it lifts. */
    private static void drag(Activity activity, View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The finger runs at a quarter of the width from the left, from 75% to 25% of the height;
        // a list at y=100 that is 400 high is dragged from y=400 to y=200.
        float x = at[0] + list.getWidth() / 4f, from = at[1] + list.getHeight() * 0.75f, to = at[1] + list.getHeight() * 0.25f;
        long t = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        // Ten moves 30 ms apart make a steady drag lasting from 30 to 300 ms.
        for (int i = 1; i <= 10; i++) {
            activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE, x,
                    from + (to - from) * i / 10, 0));
        }
        // A last move at the end point, 300 ms later, holds the finger still before it lifts, so
        // the drag ends at rest.
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, x, to, 0));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Draws the window (lists lay out their rows when drawn). */
    private static boolean drawn(Activity activity) {
        // Always returns true, so it can sit in && chains inside wait conditions just to lay the
        // window out.
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Taps the title of the action bar shown and the row of its menu with the text. */
    private static void pickFromTitleMenu(FlickrHomeActivity2 home, String row) {
        // The title opens a popup menu, taken to be the latest popup window the application's
        // shadow recorded.
        shown(home, v -> v.getId() == R.id.actionbar_title).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView menu = (ListView) popup.getContentView().findViewById(R.id.actionbar_listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Rows match by their adapter item's string form.
            if (row.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                return;
            }
        }
        // A missing row fails the test at once.
        throw new AssertionError("no menu row " + row);
    }

    /** The first view shown, with room on the screen, that matches. */
    private static View shown(Activity activity, Predicate<View> match) {
        // Searches the whole window, starting from the decor view.
        return find(activity.getWindow().getDecorView(), match);
    }

    private static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A zero-width match counts as not yet there, so a view found before layout is skipped and
        // the caller's wait keeps polling.
        if (match.test(v) && v.getWidth() > 0) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
