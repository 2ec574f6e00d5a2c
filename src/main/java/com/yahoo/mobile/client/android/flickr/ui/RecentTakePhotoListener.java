package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

import java.io.File;

/**
 * The "take a photo" action of an empty recent-activity list: opens the camera, which stores the
 * photo at the app's photo store path and answers the activity with request code 1001.
 */
class RecentTakePhotoListener implements View.OnClickListener {
    private static final int REQUEST_TAKE_PHOTO = 1001;
    private final RecentContactsPhotoDataListView view;

    RecentTakePhotoListener(RecentContactsPhotoDataListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!(view.getContext() instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path = FlickrApplication.getInstance().getPhotoStorePath();
        if (path != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Uri.parse(path).getPath())));
        }
        if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
            ((Activity) view.getContext()).startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }
}
