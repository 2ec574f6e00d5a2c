/*
 * Taps the "bird" tag on photo 50005's info screen and checks that TagSearchActivity lists exactly
 * the photos the service holds with that tag. It also checks that each photo draws an image.
 * imagesShown walks the search screen's views and counts PhotoViews holding a bitmap. The test
 * waits on that count because images load in the background after the results appear.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.TreeSet;

/**
 * Job B.11: a tap on a tag on a photo's info screen opens the tag search, which shows the photos
 * the service holds with that tag, each with its image.
 */
@RunWith(RobolectricTestRunner.class)
public class TagSearchJobTest {

    /** The photo views that show an image. */
    private static int imagesShown(View v) {
        if (v instanceof PhotoView) {
            // A PhotoView counts as one when getBitmapSize is non-null, meaning an image was set;
            // its children are not searched.
            return ((PhotoView) v).getBitmapSize() != null ? 1 : 0;
        }
        // Any other view adds up the counts of its children; a leaf that isn't a PhotoView counts
        // 0.
        int n = 0;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                n += imagesShown(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void tagOnInfoScreenFindsPhotosWithThatTag() throws Exception {
        PhotoScreens.signIn();
        Activity info = PhotoScreens.openInfo("50005");
        PhotoScreens.waitShown(info, "Heron", "canal");
        View tags = PhotoScreens.waitView(info, R.id.photoinfo_tags_info);
        PhotoScreens.withText(tags, "bird").performClick();

        Activity search = PhotoScreens.started(info);
        assertTrue(search instanceof TagSearchActivity);
        // Waits for two results, then compares them as a sorted set, so the order the service
        // returns them in doesn't matter.
        JobRun.waitFor(() -> SearchJobTest.photoIds(search).size() == 2);
        assertEquals(new TreeSet<>(Arrays.asList("50005", "50006")), SearchJobTest.photoIds(search));
        // The search screen's visible text must include the tag; the message prints what was
        // shown.
        assertTrue(PhotoScreens.shown(search), PhotoScreens.shown(search).contains("bird"));
        // each result draws its image as the service serves it
        JobRun.waitFor(() -> imagesShown(search.getWindow().getDecorView()) == 2);
    }
}
