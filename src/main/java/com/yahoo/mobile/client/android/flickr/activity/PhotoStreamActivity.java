/*
 * Opens a photo stream for an owner and a batch, launched through start, by adding a
 * PhotoStreamFragment built from the intent extras. The fragment is added only on first creation.
 * After a restore, the fragment manager brings the existing fragment back, so a non-null
 * savedInstanceState skips reading the extras altogether.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.fragment.PhotoStreamFragment;
import com.yahoo.mobile.client.android.flickr.ui.ContentType;

/**
 * Photo stream screen for a batch of photos identified by owner ID and batch ID.
 */
public class PhotoStreamActivity extends FlickrBaseFragmentActivity {

    private static final String TAG = "PhotoStreamActivity";

    public static void start(Activity context, String ownerId, String batchId, int currentIndex, ContentType contentType) {
        final Intent intent = new Intent(context, PhotoStreamActivity.class);
        intent.putExtra("EXTRA_OWNER_ID", ownerId);
        // The start index travels under the EXTRA_PHOTO_COUNT key; onCreate reads it back from the
        // same key, with 0 as the default.
        intent.putExtra("EXTRA_PHOTO_COUNT", currentIndex);
        intent.putExtra("EXTRA_BATCH_ID", batchId);
        // ContentType is sent as a Serializable and cast back in onCreate.
        intent.putExtra("EXTRA_CONTENT_TYPE", contentType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enforcePortrait();

        setSessionFlag(true);

        String batchId = null;
        int currentIndex = 0;
        ContentType contentType = null;
        String userId = null;

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    batchId = extras.getString("EXTRA_BATCH_ID");
                    userId = extras.getString("EXTRA_OWNER_ID");
                    currentIndex = extras.getInt("EXTRA_PHOTO_COUNT", 0);
                    contentType = (ContentType) extras.getSerializable("EXTRA_CONTENT_TYPE");
                }
            }

            // Only batchId is required; userId and contentType may still be null and reach the
            // fragment as they are.
            if (batchId != null) {
                PhotoStreamFragment fragment = PhotoStreamFragment.newInstance(userId, batchId, currentIndex, contentType);

                // No layout is set, so the fragment fills the window's content area.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            } else {
                // Nothing to show without a batch ID.
                finish();
            }
        }
    }
}
