/*
 * Opens the main screen's feed and checks the place line on two cards. Tapping the line on a card
 * with no place, where the title shows instead, starts nothing. Tapping the line that shows a
 * place opens LocationSearchActivity with exactly one nearby photo. placeLine scrolls through
 * every adapter position, because a RecyclerView binds only rows that are on screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

/**
 * A tap on the place of bob's heron card in ada's feed opens the search of the photos taken near it;
 * the title that a card of a photo with no place shows there opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedPlaceSearchJobTest {

    @Test
    public void cardPlaceOpensPhotosTakenNearIt() throws Exception {
        Activity main = MainScreen.start();
        RecyclerView feed = main.findViewById(R.id.fragment_explore_photo_list);
        // At least two items must be loaded so both cards the test looks for can exist.
        MainScreen.waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 2);
        // bob's robin has no place: its card shows the title there, which opens nothing
        TextView title = placeLine(feed, "Robin");
        assertNotNull("no card shows the robin's title in the place line", title);
        title.performClick();
        // A null next-started intent proves the title tap launched no screen.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        TextView place = placeLine(feed, "Leeds");
        assertNotNull("no card shows the heron's place", place);
        place.performClick();

        Activity near = PhotoScreens.started(main);
        assertEquals(LocationSearchActivity.class, near.getClass());
        JobRun.waitFor(() -> !SearchJobTest.photoIds(near).isEmpty());
        // The result must be exactly that one photo id: no other photo and no duplicate.
        assertEquals(Collections.singleton("50005"), SearchJobTest.photoIds(near));
        assertTrue(PhotoScreens.shown(near), PhotoScreens.shown(near).contains("Leeds"));
    }

    /** The place line of the feed's card that shows the text there, scrolled to; null if none does. */
    private static TextView placeLine(RecyclerView feed, String text) throws InterruptedException {
        // Each position is scrolled to and waited for, because findViewHolderForAdapterPosition
        // returns null until the row is bound; the loop returns the first match and null after the
        // last item.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            int at = i;
            feed.scrollToPosition(at);
            MainScreen.waitFor(() -> feed.findViewHolderForAdapterPosition(at) != null);
            TextView shown = feed.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.user_avatar_location);
            // isShown skips place lines hidden inside a card, and contains allows the text to be
            // part of a longer line.
            if (shown != null && shown.isShown() && shown.getText().toString().contains(text)) {
                return shown;
            }
        }
        return null;
    }
}
