/*
 * Opens the Explore entry of the older home screen and polls, redrawing the whole window each
 * time, until some image view holds a bitmap whose centre pixel has an expected colour. It then
 * does the same for the photo list's first row only. Two recursive helpers walk the view tree
 * depth first: firstRow finds that row, and tileColours gathers the centre colours of every bitmap
 * below a view.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import standin.flickr.ImageHostApplication;

/**
 * The older screens' photo tiles show the photos themselves, fetched from the service's
 * image host (Explore: ada's "Harbour at dawn" in its own colour, and the first row's photos).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImageHostApplication.class)
public class ThumbnailJobTest {

    @Test
    public void exploreTilesShowTheirPhotos() throws Exception {
        FlickrHomeActivity2 home = OlderHomeScreens.openFromPush();
        OlderHomeScreens.openEntry(home, "Explore");
        View window = home.getWindow().getDecorView();
        JobRun.waitFor(() -> {
            // drawn, as lists load and lay out their rows when drawn
            window.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            // A fresh set on each poll means colours from earlier draws don't count.
            return tileColours(window, new HashSet<>()).contains(Color.parseColor("#2E86C1"));
        });
        // The first row's tiles too: its first is cleo's "Short clip"
        JobRun.waitFor(() -> {
            window.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            View first = firstRow(window);
            // firstRow is null while the list has no rows yet, so the poll simply tries again.
            return first != null && tileColours(first, new HashSet<>()).contains(Color.parseColor("#17A589"));
        });
    }

    /** The first row of the photo list on the screen. */
    private static View firstRow(View v) {
        // Only a visible ListView whose parent carries the data_justifiedview id counts; a list
        // with no laid-out rows gives null from getChildAt.
        if (v instanceof ListView && v.isShown() && ((View) v.getParent()).getId() == R.id.data_justifiedview) {
            return ((ListView) v).getChildAt(0);
        }
        // The loop condition rechecks for a ViewGroup, so a leaf view ends its part of the search
        // at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = firstRow(((ViewGroup) v).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** The centre colours of the images the screen's image views hold. */
    private static Set<Integer> tileColours(View v, Set<Integer> out) {
        // Drawables other than BitmapDrawable, and an empty image view, add nothing.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            // Integer halves give the centre: a 75 by 50 bitmap is read at pixel 37, 25.
            out.add(b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tileColours(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }
}
