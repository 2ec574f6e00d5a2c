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
import com.yahoo.mobile.client.android.flickr.StartApp;
import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoView;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Job 13: a photo held down in ada's camera roll (opened as her profile opens it) opens the full
 * screen preview of that photo, which draws its image as the service serves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewJobTest {

    private static GridViewHolder firstPhoto(RecyclerView grid) {
        for (int n = 0; n < grid.getChildCount(); n++) {
            RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(n));
            if (holder.getItemViewType() == 2 && ((GridViewHolder) holder).photoView.getPhoto() != null) {
                return (GridViewHolder) holder;
            }
        }
        return null;
    }

    @Test
    public void heldPhotoOpensItsPreview() throws Exception {
        android.content.Context c = MainScreen.signIn();
        Activity roll = StartApp.start(CameraRollActivity.newIntent(c, -1, -1, -1));
        RecyclerView grid = (RecyclerView) roll.findViewById(R.id.fragment_camera_roll_recycler_view);
        MainScreen.waitFor(() -> firstPhoto(grid) != null);
        GridViewHolder cell = firstPhoto(grid);
        FlickrPhoto held = cell.photoView.getPhoto();

        // A finger held on the cell past the long-press time.
        View v = cell.itemView;
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));

        Activity preview = JobRun.next(roll);
        assertTrue(preview.toString(), preview instanceof PhotoPreviewActivity);
        PhotoView photo = (PhotoView) preview.findViewById(R.id.activity_photo_preview_photo);
        assertNotNull(photo);
        MainScreen.waitFor(() -> photo.getPhoto() != null && photo.getBitmapSize() != null);
        assertEquals(held.getId(), photo.getPhoto().getPhoto().getId());
        assertEquals(held.getTitle(), photo.getPhoto().getPhoto().getTitle());
    }
}
