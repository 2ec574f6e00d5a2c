/*
 * Lets the user rotate one photo handed in through the intent and save the rotation. onCreate
 * reads the photo and shows it with touch handling off. It also binds the two rotate buttons and
 * the Done action to listener objects that hold this activity. saveRotation closes the activity
 * when the view reports no rotation. Otherwise it submits a RotatePhotoTask through TaskDispatcher
 * and shows the progress view, whose visibility then blocks the back key.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.jobs.RotatePhotoTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrOverlapTopBarActivity;
import com.yahoo.mobile.client.android.flickr.ui.photo.gesture.FlickrPhotoView;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

/**
 * Activity enable rotating photos
 */
public class RotatePhotoActivity extends FlickrOverlapTopBarActivity {
    DataItem.PhotoCommonDataItem photo;
    FlickrPhotoView photoView;
    View cover;
    ImageView rotateCounterClockwiseButton;
    ImageView rotateClockwiseButton;
    View loadingProgress;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The caller must put the photo under exactly this extra key.
        photo = (DataItem.PhotoCommonDataItem) intent.getSerializableExtra("intent_photo_info");
        if ( photo == null ) {
            finish();
        }

        setContentView(R.layout.rotate_photo);
        setActionTitle(R.string.edit_info_rotate_photo);
        setActionButton(R.string.button_text_done, new RotateDoneListener(this));

        photoView = (FlickrPhotoView) findViewById(R.id.rotate_photo);
        cover = findViewById(R.id.cover);

        rotateCounterClockwiseButton = (ImageView) findViewById(R.id.rotate_unclockwise);
        rotateClockwiseButton = (ImageView) findViewById(R.id.rotate_clockwise);
        loadingProgress = findViewById(R.id.loading_progress);
        // Starts hidden, so back works normally until a rotation is submitted.
        loadingProgress.setVisibility(View.GONE);
        
        // Rotation comes only from the buttons, so gestures on the photo are switched off.
        photoView.setHandleTouchEvent(false);
        photoView.setPhoto(photo);

        photoView.loadMediaPhoto();

        rotateCounterClockwiseButton.setOnClickListener(new RotateCounterClockwiseListener(this));
        rotateClockwiseButton.setOnClickListener(new RotateClockwiseListener(this));

        Analytics.trackActivity(this);
       Analytics.trackPage("rotate");
    }

    @Override
    public void onBackPressed() {
        // isShown is true only while the progress view and all its ancestors are visible, which
        // holds from a submit in saveRotation onward.
        if ( loadingProgress.isShown() ) {
            // cannot do anything here, wait for the rotating operation to finish
            return;
        }
        super.onBackPressed();
    }

    /**
     * Submits the current rotation, or finishes if the photo is not rotated
     */
    final void saveRotation() {
        // An orientation of 0 means no rotation, so nothing is sent. Any other value, such as 90,
        // is sent together with the photo id.
        int degree = photoView.getOrientation();
        if ( degree == 0 ) {
            finish();
        } else {
            // RotateSubmitListener, built around this activity, receives the task's outcome.
            RotatePhotoTask rotateTask = RotatePhotoTask.create(
                new RotateSubmitListener(this), 
                photo.getId(), 
                degree);
            TaskDispatcher tm = TaskDispatcher.getInstance();
            tm.submit(rotateTask);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }
}
