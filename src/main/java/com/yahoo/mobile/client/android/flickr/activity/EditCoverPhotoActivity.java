/*
 * Hosts a cover-photo chooser fragment for the user whose nsid arrives as extra_user_id, and
 * returns the chosen photo and crop rectangle to the caller. onCreate adds the fragment once, and
 * the fragment reports back through onCoverCropped, which sets the result and closes the activity.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.yahoo.mobile.client.android.flickr.fragment.ChooseCoverPhotoFragment;
import com.yahoo.mobile.client.android.flickr.fragment.CoverCropListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * Hosts the Select Cover Photo fragment and returns the chosen photo and crop <br>
 * to the caller.
 *
 */
public class EditCoverPhotoActivity extends FlickrBaseFragmentActivity
    implements CoverCropListener {

    /**
     * Creates an intent to launch the {@link EditCoverPhotoActivity} <br>
     * from the calling context.
     */
    public static Intent createIntent(Context context, String nsid) {
        Intent intent = new Intent(context, EditCoverPhotoActivity.class);
        intent.putExtra("extra_user_id", nsid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate, since window features must be set before any content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        enforcePortrait();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras there is no user id to hand to the fragment.
        if (null == extras) {
            // Something went wrong, short circuit
            finish();
            return;
        }

        // Only on a fresh start: after recreation the FragmentManager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Create the ChooseCoverPhotoFragment and add it to the activity
            // using a fragment transaction.
            ChooseCoverPhotoFragment chooseFrag =
                ChooseCoverPhotoFragment.newInstance(getIntent().getStringExtra("extra_user_id"));

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // android.R.id.content is the activity's root view, so no layout file is needed.
            ft.add(android.R.id.content, chooseFrag);
            ft.show(chooseFrag);
            ft.commit();
        }

    }

    /**
     * A blank photo id means no selection, and the caller gets RESULT_CANCELED with no extras.
     * Otherwise the id and x, y, w and h go back with RESULT_OK, and either way the activity
     * finishes.
     */
    @Override
    public final void onCoverCropped(String photoId, int x, int y, int w, int h) {
        if (!TextUtil.isBlank(photoId)) {
            Intent callerNeeds = new Intent();
            callerNeeds.putExtra("intent_extra_key_photo_id", photoId);
            callerNeeds.putExtra("intent_extra_key_x", x);
            callerNeeds.putExtra("intent_extra_key_y", y);
            callerNeeds.putExtra("intent_extra_key_w", w);
            callerNeeds.putExtra("intent_extra_key_h", h);
            setResult(RESULT_OK, callerNeeds);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }
}
