/*
 * Robolectric tests drive the search screens against the test service, either by typing into the
 * search tab of the main screen or by starting SearchActivity, LocationSearchActivity or a
 * SearchFragment directly, and then check which photo ids, group titles, tiles and started intents
 * result. photoView and photoIds are the shared readers: the first walks the window's view tree to
 * the first visible justified photo view, and the second pulls the photo ids out of its adapter.
 * Results load asynchronously, so every check polls through JobRun.waitFor before asserting.
 * Several tests force draws of the decor view while waiting, so the pager's slide ends before a
 * touch is aimed at a view's window position.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.search.SearchFragment;
import com.yahoo.mobile.client.android.flickr.ui.PhotoAdapter;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

/**
 * Jobs 11 and 12: the search screen finds photos (by text and tag), people and groups in the
 * service; the photo info's place opens a search of the photos taken near it; the groups-only
 * search page suggests the public groups ada is not in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    /**
     * Depth-first search in child order: a visible FlickrPhotoJustifiedView is returned at once,
     * otherwise each child of a ViewGroup is searched in turn and the first hit wins; null means
     * no visible match anywhere below v. An invisible justified view is not returned, but its
     * children are still searched if it is a ViewGroup.
     */
    static FlickrPhotoJustifiedView photoView(View v) {
        if (v instanceof FlickrPhotoJustifiedView && v.getVisibility() == View.VISIBLE) {
            return (FlickrPhotoJustifiedView) v;
        }
        if (v instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
                FlickrPhotoJustifiedView found = photoView(((ViewGroup) v).getChildAt(n));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ids of the photos the first photo list on screen holds. */
    static Set<String> photoIds(Activity a) {
        // A TreeSet keeps the ids sorted and free of duplicates, and an empty set comes back while
        // no photo list is on screen, so callers can poll its size without null checks.
        Set<String> ids = new TreeSet<>();
        FlickrPhotoJustifiedView view = photoView(a.getWindow().getDecorView());
        if (view == null) {
            return ids;
        }
        // A list with header rows reports a HeaderViewListAdapter around the real adapter; without
        // unwrapping it the PhotoAdapter check below would fail and no ids would be read.
        ListAdapter adapter = view.getListView2().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // Any adapter other than a PhotoAdapter leaves the set empty instead of throwing.
        if (adapter instanceof PhotoAdapter) {
            for (int n = 0; n < ((PhotoAdapter) adapter).getPhotoCount(); n++) {
                ids.add(((PhotoAdapter) adapter).getPhotoSource(n).getPhotoId());
            }
        }
        return ids;
    }

    /** From the start: the search tab's box, a query typed and sent, and the results in the tab. */
    @Test
    public void searchTabFindsWhatTheServiceHolds() throws Exception {
        Activity main = com.yahoo.mobile.client.android.flickr.MainScreen.start();
        // A click on the navigation tab switches to the search page; waitView then waits for the
        // search view before the text box inside it is looked up.
        main.findViewById(R.id.fragment_navigation_search).performClick();
        android.widget.AutoCompleteTextView box = (android.widget.AutoCompleteTextView) PhotoScreens.waitView(main,
                R.id.fragment_search_view).findViewById(R.id.search_view_autocompl_textview);
        box.performClick();
        box.setText("bird");
        // IME_ACTION_SEARCH sent to the box acts like the keyboard's search key and submits the
        // typed query.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The grid is looked up again on each poll because it may not exist yet when waiting
        // starts.
        JobRun.waitFor(() -> main.findViewById(R.id.gridview) != null
                && PhotoScreens.rows((android.widget.AdapterView<?>) main.findViewById(R.id.gridview)).contains("Garden Birds"));
        java.util.List<String> groups = PhotoScreens.rows((android.widget.AdapterView<?>) main.findViewById(R.id.gridview));
        // The message carries the full row list, so a failure shows every title that was listed.
        assertTrue(groups.toString(), !groups.contains("Sea and Shore"));
    }

    /** The Search tab's own field, below the bar, takes a finger's touch; "harbour" typed there lists ada's tile. */
    @Test
    public void searchTabFieldTakesATouch() throws Exception {
        Activity main = com.yahoo.mobile.client.android.flickr.MainScreen.start();
        View tab = main.findViewById(R.id.fragment_navigation_search);
        // The touch is aimed at the tab's laid-out area, so the tab must have a width first.
        JobRun.waitFor(() -> tab.getWidth() > 0);
        CommentsJobTest.touch(main, tab);
        View field = PhotoScreens.waitView(main, R.id.fragment_search_view);
        View box = field.findViewById(R.id.search_view_autocompl_textview);
        int[] at = new int[2];
        JobRun.waitFor(() -> { // the pager's slide over, which moves as the window is drawn
            main.getWindow().getDecorView().draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
            // at[0] is the field's window x; it reaches 0 only once the slide has ended, after
            // which a touch at the box's position lands on the box.
            field.getLocationInWindow(at);
            return at[0] == 0;
        });
        CommentsJobTest.touch(main, box);
        // Focus shows the touch reached the text field itself and not a view over it.
        assertTrue(box.hasFocus());
        ((android.widget.TextView) box).setText("harbour");
        ((android.widget.TextView) box).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.GridView mine = (android.widget.GridView) PhotoScreens.waitView(main,
                R.id.fragment_unified_search_my_photos_list);
        // The query must yield exactly one tile in the own-photos grid.
        JobRun.waitFor(() -> mine.getChildCount() == 1);
    }

    /** "seaside" lists ada's album among her own; a touch at its tile opens it as hers, not the word's. */
    @Test
    public void ownAlbumTileOpensTheAlbumOfItsOwner() throws Exception {
        Activity main = com.yahoo.mobile.client.android.flickr.MainScreen.start();
        CommentsJobTest.touch(main, main.findViewById(R.id.fragment_navigation_search));
        android.widget.TextView box = PhotoScreens.waitView(main, R.id.fragment_search_view)
                .findViewById(R.id.search_view_autocompl_textview);
        box.setText("seaside");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.GridView albums = (android.widget.GridView) PhotoScreens.waitView(main,
                R.id.fragment_unified_search_my_album_list);
        int[] at = new int[2];
        JobRun.waitFor(() -> { // the pager's slide over, which moves as the window is drawn
            main.getWindow().getDecorView().draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
            albums.getLocationInWindow(at);
            // Shown, holding a single tile, and with its left edge at or right of the window
            // origin and less than one grid width from it, so the tile's position is inside the
            // window before it is touched.
            return albums.isShown() && albums.getChildCount() == 1 && at[0] >= 0 && at[0] < albums.getWidth();
        });
        CommentsJobTest.touch(main, albums.getChildAt(0));
        // Peeking leaves the started intent queued, so getNextStartedActivity on the next line
        // takes that same intent.
        JobRun.waitFor(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        android.content.Intent album = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        // The album id and the owner id must come from the tile's own album, with JobRun.ADA as
        // owner.
        assertEquals("72001", album.getStringExtra("EXTRA_ALBUM_ID"));
        assertEquals(JobRun.ADA, album.getStringExtra("EXTRA_USER_ID"));
    }

    /** The search field's Clear, shown once a word is typed, empties the field at a finger's touch. */
    @Test
    public void searchFieldClearEmptiesItAtATouch() throws Exception {
        Activity main = com.yahoo.mobile.client.android.flickr.MainScreen.start();
        CommentsJobTest.touch(main, main.findViewById(R.id.fragment_navigation_search));
        View field = PhotoScreens.waitView(main, R.id.fragment_search_view);
        android.widget.AutoCompleteTextView box = field.findViewById(R.id.search_view_autocompl_textview);
        box.setText("bird");
        View clear = field.findViewById(R.id.search_view_clear_btn);
        int[] at = new int[2];
        JobRun.waitFor(() -> { // the pager's slide over, as the window is drawn, and Clear faded in
            main.getWindow().getDecorView().draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
            field.getLocationInWindow(at);
            // The field's position and Clear's fade are polled together because each settles on
            // its own; Clear counts as ready only when shown at full alpha 1.
            return at[0] == 0 && clear.isShown() && clear.getAlpha() == 1f;
        });
        CommentsJobTest.touch(main, clear);
        // After the touch the text must be exactly empty.
        assertEquals("", box.getText().toString());
    }


    /**
     * Starts SearchActivity with the query after signing in, skipping the tab, and checks all
     * three kinds of result: a group title shown, the exact photo ids, and the other group absent.
     */
    @Test
    public void searchFindsPhotosPeopleAndGroups() throws Exception {
        PhotoScreens.signIn();
        Activity search = StartApp.start(SearchActivity.newIntent(PhotoScreens.caller(), TelemetryScreen.MAIN_FEED, "bird"));
        PhotoScreens.waitShown(search, "Garden Birds");
        // The size is polled first so the photo list has finished loading before the exact set is
        // compared.
        JobRun.waitFor(() -> photoIds(search).size() == 2);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("50005", "50006")), photoIds(search));
        String shown = PhotoScreens.shown(search);
        assertTrue(shown, !shown.contains("Sea and Shore"));
    }

    /** Search, Photos: ada's own photos are a row of small tiles, with all photos' results on screen below. */
    @Test
    public void photosSearchShowsOwnTilesAboveAllPhotos() throws Exception {
        PhotoScreens.signIn();
        Activity search = StartApp.start(SearchActivity.newIntent(PhotoScreens.caller(), TelemetryScreen.MAIN_FEED, "harbour"));
        android.widget.GridView mine = (android.widget.GridView) PhotoScreens.waitView(search,
                R.id.fragment_unified_search_my_photos_list);
        android.widget.ListView all = photoView(search.getWindow().getDecorView()).getListView2();
        // All three must hold: one own tile, the id in the all-photos adapter, and at least one
        // child past the header rows, so a real result row is laid out before its position is
        // read.
        JobRun.waitFor(() -> mine.getChildCount() == 1 && photoIds(search).contains("50001")
                && all.getChildCount() > all.getHeaderViewsCount());
        int width = search.getWindow().getDecorView().getWidth();
        // Small means under a third of the window width: with a 480-pixel-wide window a tile must
        // be narrower than 160 pixels.
        assertTrue(mine.getChildAt(0).getWidth() + " of " + width, mine.getChildAt(0).getWidth() * 3 < width);
        int[] at = new int[2];
        // The top of the first row after the headers must be above the window's bottom edge, so
        // results are on screen and not pushed below it.
        all.getChildAt(all.getHeaderViewsCount()).getLocationInWindow(at);
        assertTrue(at[1] + " of " + search.getWindow().getDecorView().getHeight(),
                at[1] < search.getWindow().getDecorView().getHeight());
    }

    @Test
    public void placeSearchFindsPhotosTakenNearby() throws Exception {
        PhotoScreens.signIn();
        Activity caller = PhotoScreens.caller();
        // The place search starts from the caller with a photo id; PhotoScreens.started then
        // returns the activity it launched.
        LocationSearchActivity.start(caller, "50001");
        Activity near = PhotoScreens.started(caller);
        JobRun.waitFor(() -> photoIds(near).size() == 2);
        assertEquals(new TreeSet<>(java.util.Arrays.asList("50001", "50002")), photoIds(near));
        // The place name must appear on the screen as well as the two nearby photos.
        assertTrue(PhotoScreens.shown(near), PhotoScreens.shown(near).contains("Brighton"));
    }

    @Test
    public void groupsOnlySearchSuggestsGroupsAdaIsNotIn() throws Exception {
        PhotoScreens.signIn();
        // A bare FragmentActivity hosts the fragment, so the page is tested apart from the app's
        // screens; newInstance is given true.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchFragment page = SearchFragment.newInstance(true);
        // commitNow attaches the fragment at once, so it is in place before its visibility hint is
        // set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Marks the page as the one the user sees, as a pager does when the page is selected.
        page.setUserVisibleHint(true);
        PhotoScreens.waitShown(host, "Garden Birds");
        String shown = PhotoScreens.shown(host);
        // Neither of the other two group titles may appear among the suggestions.
        assertTrue(shown, !shown.contains("Sea and Shore"));
        assertTrue(shown, !shown.contains("Invite Only Club"));
    }
}
