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
        assertTrue(shown, shown.contains("2 followers") && shown.contains("You follow 2 people"));
        assertTrue(shown, shown.contains("Counting engines and sea views.") && shown.contains("https://ada.example.com"));
        for (String tab : new String[] {"Photos", "Albums", "Groups", "About", "Stats"}) {
            assertTrue(tab, shown.contains(tab));
        }
        // under the header and tabs, the Photos page shows her photos' tiles whole on the screen
        android.support.v7.widget.RecyclerView photos = main.findViewById(R.id.fragment_camera_roll_recycler_view);
        int hers = PhotoScreens.read(l -> com.yahoo.mobile.client.android.share.flickr.FlickrFactory.getFlickr()
                .getPeoplePhotos(com.yahoo.mobile.client.android.flickr.JobRun.ADA, 1, 50, l), l -> l.getPhotoList()).length;
        MainScreen.waitFor(() -> photos.isShown() && photos.getWidth() > 0 && photos.getHeight() > 0
                && photos.getAdapter() instanceof com.yahoo.mobile.client.android.flickr.adapter.PhotoGridAdapter2
                && ((com.yahoo.mobile.client.android.flickr.adapter.PhotoGridAdapter2) photos.getAdapter()).getPhotoCount() == hers
                && wholeTiles(main, photos) > 0);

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
        JobScreens.clickText(main, "About");
        // the testimonials come last, after her bio and photos: scrolled to
        MainScreen.waitFor(() -> {
            android.support.v7.widget.RecyclerView list = aboutList(main.getWindow().getDecorView());
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            return PhotoScreens.shown(main).contains("Ada takes the clearest harbour pictures.");
        });
        android.view.View about = tab(PhotoScreens.withText(main.getWindow().getDecorView(), "About"));
        android.view.View photos = tab(PhotoScreens.withText(main.getWindow().getDecorView(), "Photos"));
        android.view.View groups = tab(PhotoScreens.withText(main.getWindow().getDecorView(), "Groups"));
        MainScreen.waitFor(() -> underlined(about, photos, groups));
    }

    /** The tab that holds the title: the tab strip's child. */
    private static android.view.View tab(android.view.View title) {
        while (!"SlidingTabStrip".equals(title.getParent().getClass().getSimpleName())) {
            title = (android.view.View) title.getParent();
        }
        return title;
    }

    /** Draws the tab strip (the pager's slide runs as the window draws): the underline's rows differ under tab, and not under other. */
    private static boolean underlined(android.view.View tab, android.view.View other, android.view.View plain) {
        android.view.View window = tab.getRootView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        android.view.View strip = (android.view.View) tab.getParent();
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(strip.getWidth(), strip.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        strip.draw(new android.graphics.Canvas(drawn));
        boolean under = false;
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
            if (grid.getChildViewHolder(tile).getItemViewType() == 2 && tile.getWidth() > 0 && tile.getHeight() > 0
                    && tile.getGlobalVisibleRect(seen) && seen.width() == tile.getWidth() && seen.height() == tile.getHeight()) {
                whole++;
            }
        }
        return whole;
    }

    /** The about tab's list: the shown one of the profile's lists. */
    private static android.support.v7.widget.RecyclerView aboutList(android.view.View v) {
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
        MainScreen.waitFor(() -> main.findViewById(R.id.profile_about_storage_info_disk) != null
                && main.findViewById(R.id.profile_about_storage_info_disk).isShown());
        String storage = ((TextView) main.findViewById(R.id.profile_about_storage_info_disk)).getText().toString();
        // her four photos (a byte a pixel, as the seed gives no file sizes) of the 1 TB every account has
        assertEquals(main.getString(R.string.profile_about_storage_usage, 100f * 1331200L / 1000000000000L, "1000"),
                storage);
    }
}
