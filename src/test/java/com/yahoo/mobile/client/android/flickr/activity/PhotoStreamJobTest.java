/*
 * Checks two ways into the lightbox. The feed test uploads two small PNGs under a second account,
 * opens the first feed card's action button, and checks the batch stream's header and its two grid
 * titles. It then taps the second photo and expects a two-page lightbox showing that photo. The
 * profile test reads the photo ids of the first two photostream tiles from the justified list's
 * PhotoRange rows and fetches each title from the service. It then taps each tile and waits for
 * the lightbox to land on that id and show that title.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.TreeSet;

/**
 * Job 16: bob posts two photos the same day; ada's feed shows them as one card, whose button
 * opens the stream of that batch: its two photos under a title naming bob; a photo tapped there
 * opens the lightbox on the batch. A tile of ada's photostream on her profile opens the lightbox at
 * that photo.
 */
@RunWith(RobolectricTestRunner.class)
// the feed test first: the app's data hubs outlive a test, and a feed loaded before bob's posts stays
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class PhotoStreamJobTest {

    /**
     * Writes an 8x6 ARGB PNG named after the title into the cache dir, then uploads it under the
     * second account's token. The title becomes the photo's title, which the assertions later look
     * for.
     */
    private static void post(android.content.Context c, String title) throws Exception {
        File png = new File(c.getCacheDir(), title + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainScreen.as("token-bob", l -> FlickrFactory.getFlickr().uploadFile(l, true, png.getPath(), title,
                "", "", Flickr.UploadSafety.DEFAULT, Flickr.UploadMedia.PHOTO, Flickr.UploadSearchVisibility.DEFAULT,
                0, 0, true, 0, true, 0));
    }

    @Test
    public void feedBatchOpensItsPhotoStream() throws Exception {
        android.content.Context c = MainScreen.signIn();
        post(c, "Wren");
        post(c, "Finch");
        Activity main = JobRun.startApp();
        RecyclerView feed = main.findViewById(R.id.fragment_explore_photo_list);
        // Waits for at least two items and a shown action button on the first card, because
        // position 0 is expected to be the batch card.
        MainScreen.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 2
                && feed.findViewHolderForAdapterPosition(0) != null
                && feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_card_action_button)
                        .isShown());
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photo_card_action_button).performClick();

        Activity stream = JobRun.next(main);
        assertTrue(stream instanceof PhotoStreamActivity);
        // A grid count of exactly 2 shows the batch holds just the two uploads.
        MainScreen.waitFor(() -> PhotoScreens.shown(stream).contains("Bob Marsh added 2 photos")
                && grid(stream) != null && grid(stream).getAdapter().getCount() == 2);
        // A TreeSet sorts the titles so the check does not depend on grid order: "Finch" sorts
        // before "Wren".
        Set<String> titles = new TreeSet<>();
        for (int n = 0; n < 2; n++) {
            titles.add(((FlickrPhoto) grid(stream).getAdapter().getItem(n)).getTitle());
        }
        assertEquals("[Finch, Wren]", titles.toString());

        // a photo tapped there opens the lightbox on the batch, at that photo
        String tapped = ((FlickrPhoto) grid(stream).getAdapter().getItem(1)).getTitle();
        // performItemClick needs a laid-out child for position 1, so the wait is for both cells.
        MainScreen.waitFor(() -> grid(stream).getChildCount() == 2);
        grid(stream).performItemClick(grid(stream).getChildAt(1), 1, 1);
        Activity lightbox = JobRun.next(stream);
        assertTrue(lightbox instanceof LightboxActivity);
        android.support.v4.view.ViewPager pager = lightbox.findViewById(R.id.activity_lightbox_pager);
        // A page count of 2 shows the lightbox pages through the batch rather than through one
        // photo.
        MainScreen.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        PhotoScreens.waitShown(lightbox, tapped);
    }

    @Test
    public void profileStreamTileOpensTheLightboxAtThatPhoto() throws Exception {
        MainScreen.signIn();
        Activity main = JobRun.startApp();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        // getListView2 gives the ListView that backs the justified photo view.
        android.widget.ListView rows = ((com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView)
                main.findViewById(R.id.fragment_profile_public_photos_justified)).getListView2();
        MainScreen.waitFor(() -> tiles(rows).size() >= 2);
        for (int n = 0; n < 2; n++) {
            android.view.View tile = tiles(rows).get(n);
            android.view.ViewGroup row = (android.view.ViewGroup) tile.getParent();
            // The row's adapter item is a PhotoRange, and the tile's index within the row picks
            // the photo in that range. For example, the second tile of a row is getPhoto(1).
            String id = ((com.yahoo.mobile.client.android.flickr.ui.PhotoRange) rows.getItemAtPosition(
                    rows.getPositionForView(row))).getPhoto(row.indexOfChild(tile)).getPhotoId();
            // The title comes from the service, not the tile, so the lightbox is compared against
            // stored data.
            String title = PhotoScreens.read(l -> FlickrFactory.getFlickr().getPhotoInfo(id, null, null, null, l),
                    l -> l.getPhotoInfo()).getTitle();
            tile.performClick();
            // Each tap starts a fresh lightbox from the main screen, which JobRun.next starts and
            // returns.
            LightboxActivity lightbox = (LightboxActivity) JobRun.next(main);
            MainScreen.waitFor(() -> id.equals(lightbox.currentPhotoId));
            PhotoScreens.waitShown(lightbox, title);
        }
    }

    /** The photo tiles of the laid-out rows of a justified list, top to bottom. */
    private static java.util.List<android.view.View> tiles(android.widget.ListView rows) {
        java.util.List<android.view.View> out = new java.util.ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            android.view.View row = rows.getChildAt(r);
            // Only laid-out rows whose item is a PhotoRange contribute tiles; other rows are
            // skipped.
            if (rows.getItemAtPosition(rows.getPositionForView(row)) instanceof com.yahoo.mobile.client.android.flickr.ui.PhotoRange) {
                for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                    out.add(((android.view.ViewGroup) row).getChildAt(i));
                }
            }
        }
        return out;
    }

    private static GridView grid(Activity a) {
        // Finds the first GridView depth-first in the window, or null while none exists yet, which
        // the waits poll for.
        return find(a.getWindow().getDecorView());
    }

    private static GridView find(android.view.View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int n = 0; n < ((android.view.ViewGroup) v).getChildCount(); n++) {
                GridView g = find(((android.view.ViewGroup) v).getChildAt(n));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
