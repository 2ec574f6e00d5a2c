/*
 * Exercises long-press navigation from the profile tab through the camera roll to the full-screen
 * preview. firstPhoto finds the first laid-out grid cell that holds a photo, and hold fakes a long
 * press by sending a down event, advancing the main looper one second, then sending the up event.
 * The test holds a cell on the profile and checks that the camera roll starts with a cell checked.
 * It then holds that cell and compares the preview's photo id and title with the held one once the
 * image has a size.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.flickr.MainScreen;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Job 13: a photo held down on ada's profile opens her camera roll; one held down there opens the
 * full screen preview of that photo, which draws its image as the service serves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewJobTest {

    /**
     * Scans only the laid-out children, so items off screen are never found. Returns null until a
     * holder of view type 2 has a photo bound, which callers poll for.
     */
    private static GridViewHolder firstPhoto(RecyclerView grid) {
        for (int n = 0; n < grid.getChildCount(); n++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(n));
            // The cast to GridViewHolder is reached only for view type 2, after the type check has
            // passed.
            if (holder.getItemViewType() == 2 && ((GridViewHolder) holder).photoView.getPhoto() != null) {
                return (GridViewHolder) holder;
            }
        }
        return null;
    }

    /** A finger held on the cell past the long-press time. */
    private static void hold(RecyclerView grid, View v) {
        // Aims at the centre of the cell. getLeft and getTop are relative to the parent, which is
        // the grid for the grid's direct children.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the paused main looper by one second lets the long-press timeout fire before
        // the up event arrives. Both events share the down time t.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void heldPhotoOpensItsPreview() throws Exception {
        // held on the profile's photos page, a photo opens the camera roll with it picked
        Activity main = MainScreen.start();
        main.findViewById(R.id.fragment_navigation_profile).performClick();
        RecyclerView photos = (RecyclerView) main.findViewById(R.id.fragment_camera_roll_recycler_view);
        MainScreen.waitFor(() -> firstPhoto(photos) != null);
        hold(photos, firstPhoto(photos).itemView);
        // Peeks rather than takes, so JobRun.next can still consume the started intent.
        MainScreen.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
        Activity roll = JobRun.next(main);
        assertTrue(roll.toString(), roll instanceof CameraRollActivity);

        // held there, a photo opens its preview
        RecyclerView grid = (RecyclerView) roll.findViewById(R.id.fragment_camera_roll_recycler_view);
        // The camera roll is expected to open with the held photo checked. Waiting for isChecked
        // makes sure the selection state has been bound to the cell.
        MainScreen.waitFor(() -> firstPhoto(grid) != null && firstPhoto(grid).photoView.isChecked());
        GridViewHolder cell = firstPhoto(grid);
        FlickrPhoto held = cell.photoView.getPhoto();
        hold(grid, cell.itemView);

        Activity preview = JobRun.next(roll);
        assertTrue(preview.toString(), preview instanceof PhotoPreviewActivity);
        PhotoView photo = (PhotoView) preview.findViewById(R.id.activity_photo_preview_photo);
        assertNotNull(photo);
        // Waits for both the photo and a bitmap size, so the image served by the service has been
        // decoded and not just the model set.
        MainScreen.waitFor(() -> photo.getPhoto() != null && photo.getBitmapSize() != null);
        // The preview holds a wrapper whose getPhoto gives the photo itself; its id and title must
        // match the held one.
        assertEquals(held.getId(), photo.getPhoto().getPhoto().getId());
        assertEquals(held.getTitle(), photo.getPhoto().getPhoto().getTitle());
    }
}
