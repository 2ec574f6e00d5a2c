/*
 * On a tap, stores the shown photo's sid under the active account, fetches the photo's info with
 * an asynchronous task, and starts the video player once that succeeds. The row id the store
 * returns is both the key of the info task and the photo_id extra the player gets.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PhotosTask;
import com.yahoo.mobile.client.android.flickr.ui.photo.FlickrVideoPlayActivity;

/**
 * Plays the video of the shown item. The player reads the photo's stored row (its sid and secret)
 * by the row's id, so the photo is stored by its sid and its info fetched before the player starts.
 */
class VideoPlayClickListener implements View.OnClickListener {
    private final FlickrPhotoView photoView;

    VideoPlayClickListener(FlickrPhotoView photoView) {
        this.photoView = photoView;
    }

    @Override
    public void onClick(View v) {
        // With no photo shown there is nothing to play.
        if (photoView.photoItem == null) {
            return;
        }
        // Taken once and captured by the task listener, which starts the activity from it later.
        final Context context = photoView.getContext();
        long accountId = FlickrApplication.getFlickrApplication().getActiveAccountId();
        ContentValues values = new ContentValues();
        values.put("sid", photoView.photoItem.id);
        final long photoId;
        try {
            // Inserts or updates the row holding this sid and returns its row id, used below for
            // the info task and the player.
            photoId = FlickrDb.getInstance().insertOrupdateOnePhoto(PhotoDirIdentity.create(accountId), values,
                    null, null, false);
        } catch (FlickrDatabaseException e) {
            // If the row cannot be written the tap does nothing, with no message to the user.
            return;
        }
        TaskDispatcher.getInstance().addAsyncTask(PhotosTask.GetInfoTask.create(context, new APITaskListener() {
            @Override
            public void onAllFinish(BaseTask task) {
                // Only a successful info fetch starts the player; a failed one ends silently, as
                // does a cancel, since onCancel is empty.
                if (task.getResult().isSuccessful()) {
                    Intent intent = new Intent(context, FlickrVideoPlayActivity.class);
                    intent.putExtra("photo_id", photoId);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onElementFinish(BaseTask task) {
            }

            @Override
            public void onCancel() {
            }
        }, null, PhotoItemIdentity.create(accountId, photoId)));
    }
}
