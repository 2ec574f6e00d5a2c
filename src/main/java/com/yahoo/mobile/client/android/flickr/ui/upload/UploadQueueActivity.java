/*
 * Hosts UploadQueueFragment in upload_queue_container.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;

/**
 * UploadQueueActivity for uploading queue
 */
public class UploadQueueActivity extends FlickrBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upload_queue_activity);

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.upload_queue_container, new UploadQueueFragment(), null)
                    .commit();
        }

    }
}
