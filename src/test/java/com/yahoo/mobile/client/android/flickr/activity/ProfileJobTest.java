/*
 * Exercises the profile tab under Robolectric, mostly with native graphics so that layout, sliding
 * pages and drawn pixels behave as on a screen. Each test starts the main screen, reaches the
 * profile, and then checks shown text, view geometry or pixels. The helpers share one technique:
 * draw the whole window into a throwaway bitmap so pending slides advance, then measure views with
 * getGlobalVisibleRect or sample pixels. touch and tapTab are package-visible and also used by
 * ProfileBioJobTest; they send real MotionEvents at a view's settled centre instead of calling
 * performClick.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 25 and 26: ada's profile tab shows her name and the counts of whom she follows and who
 * follows her, as the service holds them; its followers count opens the list of those people.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void profileTabShowsAdaAndOpensHerFollowers() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        String shown = PhotoScreens.shown(main);
        // The counts, bio text and site come from the service's seeded data, so these exact
        // strings tie the test to that seed.
        assertTrue(shown, shown.contains("2 followers") && shown.contains("You follow 2 people"));
        assertTrue(shown, shown.contains("Counting engines and sea views.") && shown.contains("https://ada.example.com"));
        for (String tab : new String[] {"Photos", "Albums", "Groups", "About", "Stats"}) {
            assertTrue(tab, shown.contains(tab));
        }
        // under the header and tabs, the Photos page shows her photos' tiles whole on the screen
        android.support.v7.widget.RecyclerView photos = main.findViewById(R.id.fragment_camera_roll_recycler_view);
        // The expected count is read from the service (page 1, up to 50 photos), so the grid must
        // show exactly as many photos as the account holds.
        int hers = PhotoScreens.read(l -> com.yahoo.mobile.client.android.share.flickr.FlickrFactory.getFlickr()
                .getPeoplePhotos(com.yahoo.mobile.client.android.flickr.JobRun.ADA, 1, 50, l), l -> l.getPhotoList()).length;
        // Waits until the grid is laid out, uses the camera roll adapter with the full count, and
        // has at least one tile wholly on screen.
        MainScreen.waitFor(() -> photos.isShown() && photos.getWidth() > 0 && photos.getHeight() > 0
                && photos.getAdapter() instanceof com.yahoo.mobile.client.android.flickr.adapter.CameraRollGridAdapter
                && ((com.yahoo.mobile.client.android.flickr.adapter.CameraRollGridAdapter) photos.getAdapter()).getPhotoCount() == hers
                && wholeTiles(main, photos) > 0);

        // The followers count in the avatar bar opens a separate activity that lists those people.
        main.findViewById(R.id.profile_avatar_bar_followers).performClick();
        Activity people = PhotoScreens.started(main);
        MainScreen.waitFor(() -> PhotoScreens.shown(people).contains("Bob Marsh") && PhotoScreens.shown(people).contains("Cleo Park"));
        assertTrue(PhotoScreens.shown(people), PhotoScreens.shown(people).contains("Followers"));
    }

    /**
     * Job 25 (about tab): ada's about tab shows what bob wrote of her, a page of the service's
     * testimonials; the tabs' underline moves from Photos to About as the pages slide.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the underline as drawn
    public void aboutTabShowsHerTestimonial() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        // JobScreens.clickText clicks the view showing that text.
        JobScreens.clickText(main, "About");
        // the testimonials come last, after her bio and photos: scrolled to
        MainScreen.waitFor(() -> {
            // Each poll finds the shown list again and scrolls to its current last item, so items
            // that arrive later are still reached.
            android.support.v7.widget.RecyclerView list = aboutList(main.getWindow().getDecorView());
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return PhotoScreens.shown(main).contains("Ada takes the clearest harbour pictures.");
        });
        // The tab views, not their text views, are passed on because the underline spans the whole
        // tab; Groups is a tab expected to carry no underline, and its pixels serve as the
        // background.
        android.view.View about = tab(PhotoScreens.withText(main.getWindow().getDecorView(), "About"));
        android.view.View photos = tab(PhotoScreens.withText(main.getWindow().getDecorView(), "Photos"));
        android.view.View groups = tab(PhotoScreens.withText(main.getWindow().getDecorView(), "Groups"));
        // The underline moves with the pager's slide, so the check is polled until it sits under
        // About and no longer under Photos.
        MainScreen.waitFor(() -> underlined(about, photos, groups));
    }

    /**
     * The settings button's panel lies within the screen, and a drag in it
     * brings its last row on the screen.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the panel as drawn
    public void settingsPanelLiesWithinTheScreen() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        touch(main, main.findViewById(R.id.fragment_navigation_profile));
        // The overflow button must be shown, not just present, before touch can reach it.
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron") && main.findViewById(R.id.profile_header_overflow).isShown());
        touch(main, main.findViewById(R.id.profile_header_overflow));
        MainScreen.waitFor(() -> main.findViewById(R.id.profile_settings_auto_uploadr) != null);
        // The settings rows share one parent, and that parent's parent is taken as the panel whose
        // bounds are checked.
        android.view.ViewGroup rows = (android.view.ViewGroup) main.findViewById(R.id.profile_settings_auto_uploadr).getParent();
        android.view.View panel = (android.view.View) rows.getParent();
        // placed at the overlay's width, wholly on the screen
        MainScreen.waitFor(() -> whole(main, panel) && panel.getWidth() < main.getWindow().getDecorView().getWidth());
        // Starting from the last child, steps back past hidden rows to the last visible one, which
        // the drag must bring into view.
        android.view.View last = rows.getChildAt(rows.getChildCount() - 1);
        while (last.getVisibility() != android.view.View.VISIBLE) {
            last = rows.getChildAt(rows.indexOfChild(last) - 1);
        }
        // Drags upward by half the panel's height from around its middle, with no sideways motion.
        drag(main, panel, 0, -0.5f);
        // A final copy for the lambda, because last was reassigned in the loop.
        android.view.View lastRow = last;
        MainScreen.waitFor(() -> whole(main, lastRow));
    }

    /** After About and back, the Photos page holds one camera roll, showing her photos. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pages slide as drawn
    public void photosAfterAboutHoldOneCameraRoll() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        touch(main, main.findViewById(R.id.fragment_navigation_profile));
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        tapTab(main, "About");
        // Waits until the pager rests on About before going back, so the return to Photos is a
        // complete slide.
        MainScreen.waitFor(() -> onPage(main, "About"));
        tapTab(main, "Photos");
        // rollHolders clears and refills this list on each poll.
        java.util.List<android.view.ViewGroup> rolls = new java.util.ArrayList<>();
        // Exactly one shown swap container must exist, it must hold content, and at least one
        // photo tile inside it must be wholly visible.
        MainScreen.waitFor(() -> onPage(main, "Photos") && rollHolders(main.getWindow().getDecorView(), rolls).size() == 1
                && rolls.get(0).getChildCount() > 0 && wholeTiles(main, rolls.get(0).findViewById(R.id.fragment_camera_roll_recycler_view)) > 0);
        // After the main looper runs its queued work, the container must still hold exactly one
        // child, so a second camera roll added late fails here.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, rolls.get(0).getChildCount());
    }

    /** On the Activity page, Cards shows her cards under the row of switches, and a touch on Grid then brings the grid back. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pages slide as drawn
    public void gridComesBackAfterCards() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        touch(main, main.findViewById(R.id.fragment_navigation_profile));
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        tapTab(main, "Activity");
        MainScreen.waitFor(() -> onPage(main, "Activity"));
        // The card list and the justified grid show the same photos; the two switches choose which
        // of them is shown.
        android.support.v7.widget.RecyclerView cards = main.findViewById(R.id.fragment_profile_public_photos);
        android.view.View grid = main.findViewById(R.id.fragment_profile_public_photos_justified);
        touch(main, main.findViewById(R.id.fragment_profile_public_switch_card));
        // The child count requires the card list to have laid out items, not just to be visible.
        MainScreen.waitFor(() -> cards.isShown() && cards.getChildCount() > 0 && !grid.isShown());
        touch(main, main.findViewById(R.id.fragment_profile_public_switch_justified));
        MainScreen.waitFor(() -> grid.isShown() && !cards.isShown());
    }

    /** Whether the profile's pages, the window drawn, rest on the page with the title. */
    private static boolean onPage(Activity a, String title) {
        android.support.v4.view.ViewPager pages = a.findViewById(R.id.fragment_profile_pager);
        whole(a, pages); // draws a frame: the pages slide as the window draws
        // The pager rests when its scroll offset equals the current item times its width; for
        // example, item 3 of 1080 px pages rests at 3240. During a slide the offset lies between
        // pages and the check fails.
        return pages.isShown() && title.equals(String.valueOf(pages.getAdapter().getPageTitle(pages.getCurrentItem())))
                && pages.getScrollX() == pages.getCurrentItem() * pages.getWidth();
    }

    /** The shown holders of the Photos page's camera roll. */
    private static java.util.List<android.view.ViewGroup> rollHolders(android.view.View v, java.util.List<android.view.ViewGroup> found) {
        // Only a call on the root view clears the list, so a search from the decor view starts
        // fresh while the recursive calls add to it.
        if (v == v.getRootView()) {
            found.clear();
        }
        // A shown container is added without searching inside it, and hidden ones are passed over
        // along with their subtrees' containers.
        if (v.getId() == R.id.fragment_camera_roll_swap_container && v.isShown()) {
            found.add((android.view.ViewGroup) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) {
                rollHolders(((android.view.ViewGroup) v).getChildAt(n), found);
            }
        }
        return found;
    }

    /** Whether the view, after the window draws a frame, lies wholly on the screen. */
    private static boolean whole(Activity a, android.view.View view) {
        // Drawing the window into a discarded ARGB bitmap runs a frame, which advances slides and
        // pending layout.
        android.view.View window = a.getWindow().getDecorView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        android.graphics.Rect seen = new android.graphics.Rect();
        // A view counts as whole only when its visible rectangle matches its full size, since a
        // view cut by the screen or a parent gets a smaller rectangle. Zero-size views are
        // excluded.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(seen)
                && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    /** A finger's tap through the window at the view's centre, once the view rests. */
    static void touch(Activity a, android.view.View view) throws InterruptedException {
        // where it rests: slides move it as the window draws
        int[] at = new int[2], was = new int[2];
        // Each poll keeps the last position, draws a frame, lets 100 ms of main-looper time pass,
        // and reads the position again; the view counts as settled when two readings in a row
        // agree.
        MainScreen.waitFor(() -> {
            was[0] = at[0];
            was[1] = at[1];
            android.view.View window = view.getRootView();
            window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888)));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            view.getLocationInWindow(at);
            return view.isShown() && at[0] == was[0] && at[1] == was[1];
        });
        // The centre in window coordinates; for example, a 200x80 view at (40, 600) is tapped at
        // (140, 640).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap, dispatched through the
        // activity so the normal touch handling decides what is hit.
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // A click that comes from a touch is posted rather than run at once, so the looper is
        // idled before returning.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A finger's drag through the window across the view's middle, by these parts of its size, held before it lifts. */
    private static void drag(Activity a, android.view.View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The start point is the centre shifted against the drag by half its length, so the
        // gesture straddles the middle. For example, with dx 0 and dy -0.5 on a 400 px tall view,
        // the drag starts 300 px down and ends 100 px down.
        float x = at[0] + view.getWidth() * (1 - dx) / 2, y = at[1] + view.getHeight() * (1 - dy) / 2;
        long t = android.os.SystemClock.uptimeMillis();
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 30 ms apart spread the motion evenly, so the gesture reads as a steady drag.
        for (int i = 1; i <= 10; i++) {
            a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 30, android.view.MotionEvent.ACTION_MOVE,
                    x + view.getWidth() * dx * i / 10, y + view.getHeight() * dy * i / 10, 0));
        }
        x += view.getWidth() * dx;
        y += view.getHeight() * dy;
        // A move at the end point at t+600, after the last step at t+300, holds the finger still
        // before the up, so the release is not a fast fling.
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        a.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the profile's tab with the title, its strip dragged by a finger until the tab shows whole. */
    static void tapTab(Activity a, String title) throws InterruptedException {
        // The strip may scroll sideways, so up to five half-width drags bring the tab wholly into
        // view. The strip is dragged left when the tab starts right of the window's left edge, and
        // right otherwise.
        android.view.View tab = tab(PhotoScreens.withText(a.getWindow().getDecorView(), title));
        for (int i = 0; i < 5 && !whole(a, tab); i++) {
            int[] at = new int[2];
            tab.getLocationInWindow(at);
            drag(a, (android.view.View) tab.getParent().getParent(), at[0] > 0 ? -0.5f : 0.5f, 0);
        }
        // touch then waits for the tab to stop moving before tapping it, even if five drags were
        // not enough.
        touch(a, tab);
    }

    /** The tab that holds the title: the tab strip's child. */
    private static android.view.View tab(android.view.View title) {
        // Climbs from the text view until its parent's class has the simple name SlidingTabStrip,
        // so the view returned is the strip's direct child.
        while (!"SlidingTabStrip".equals(title.getParent().getClass().getSimpleName())) {
            title = (android.view.View) title.getParent();
        }
        return title;
    }

    /** Draws the tab strip (the pager's slide runs as the window draws): the underline's rows differ under tab, and not under other. */
    private static boolean underlined(android.view.View tab, android.view.View other, android.view.View plain) {
        android.view.View window = tab.getRootView();
        // Draws the whole window first so the pager's slide advances, then draws only the strip
        // into its own bitmap for sampling.
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        android.view.View strip = (android.view.View) tab.getParent();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(strip.getWidth(), strip.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        strip.draw(new android.graphics.Canvas(drawn));
        boolean under = false;
        // Scans the bottom quarter of the strip, for example rows 36 to 47 of a 48 px strip. In
        // each row, plain's centre pixel is the background: any differing pixel under other fails
        // at once, while a single differing pixel under tab is enough.
        for (int y = strip.getHeight() * 3 / 4; y < strip.getHeight(); y++) {
            int background = drawn.getPixel((plain.getLeft() + plain.getRight()) / 2, y);
            under |= drawn.getPixel((tab.getLeft() + tab.getRight()) / 2, y) != background;
            if (drawn.getPixel((other.getLeft() + other.getRight()) / 2, y) != background) {
                return false;
            }
        }
        return under;
    }

    /** How many photo tiles of the grid are wholly on the screen, once it has drawn a frame (the main tabs' slide runs as they draw). */
    private static int wholeTiles(Activity a, android.support.v7.widget.RecyclerView grid) {
        android.view.View window = a.getWindow().getDecorView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        int whole = 0;
        for (int n = 0; n < grid.getChildCount(); n++) {
            android.view.View tile = grid.getChildAt(n);
            android.graphics.Rect seen = new android.graphics.Rect();
            // Only holders of view type 2 are counted, and each must be shown at full size as in
            // whole.
            if (grid.getChildViewHolder(tile).getItemViewType() == 2 && tile.getWidth() > 0 && tile.getHeight() > 0
                    && tile.getGlobalVisibleRect(seen) && seen.width() == tile.getWidth() && seen.height() == tile.getHeight()) {
                whole++;
            }
        }
        return whole;
    }

    /** The about tab's list: the shown one of the profile's lists. */
    private static android.support.v7.widget.RecyclerView aboutList(android.view.View v) {
        // A depth-first search that returns the first shown view with the profile list id, passing
        // over lists of hidden pages.
        if (v.getId() == R.id.profile_recyclerview && v.isShown()) {
            return (android.support.v7.widget.RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) {
                android.support.v7.widget.RecyclerView found = aboutList(((android.view.ViewGroup) v).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Job 25 (about): ada's about overlay tells her how much of her storage her photos use. */
    @Test
    public void aboutOverlayShowsHerStorage() throws Exception {
        MainActivity main = (MainActivity) MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        MainScreen.waitFor(() -> PhotoScreens.shown(main).contains("Ada Byron"));
        main.findViewById(R.id.profile_avatar_bar_iv).performClick();
        // The avatar opens the about overlay; the wait covers its storage line being created and
        // shown.
        MainScreen.waitFor(() -> main.findViewById(R.id.profile_about_storage_info_disk) != null
                && main.findViewById(R.id.profile_about_storage_info_disk).isShown());
        String storage = ((TextView) main.findViewById(R.id.profile_about_storage_info_disk)).getText().toString();
        // her four photos (a byte a pixel, as the seed gives no file sizes) of the 1 TB every account has
        assertEquals(main.getString(R.string.profile_about_storage_usage, 100f * 1331200L / 1000000000000L, "1000"),
                storage);
    }
}
