/*
 * Shows an animated GIF from the local thumbnail cache. The extra holds an image URL, which
 * URLImageGetter maps to a cache path; that file is opened as a stream and handed to a GifView. A
 * missing extra finishes the activity at once. onDestroy releases the GifView before the
 * superclass teardown.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.os.Bundle;

import com.ant.liao.GifView;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.util.html.URLImageGetter;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.io.FileInputStream;

/**
 * Show GIF if it's valid.
 */
public class GifViewer extends FlickrBaseActivity {

    private GifView mGifView = null;

    public static final String EXTRA_GIF = "gif_file";
    public static final String EXTRA_GIF_ID = "gif_resid";

    private static final String TAG = "GifViewer";

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String imageUrl = getIntent().getStringExtra(EXTRA_GIF);

        if (imageUrl == null) {
            Log.d(TAG, "on valid gif filename specified");
            finish();
        } else {
            this.setContentView(R.layout.gifviewer);
            mGifView = (GifView) findViewById(R.id.gifview);

            if (imageUrl != null) {
                // load gif directly
                File f = new File(URLImageGetter.getThumbCachePath(imageUrl));
                Log.d(TAG, "gif: " + imageUrl);

                try {
                    FileInputStream fileInput = new FileInputStream(f);
                    Log.d(TAG, "setting to gif: " + f.getAbsolutePath());
                    mGifView.setGifImage(fileInput);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // mGifView is still null when the activity finished early, because the layout was never
        // set.
        if (mGifView != null) {
            mGifView.destroy();
        }
        mGifView = null;

        super.onDestroy();
    }

}
