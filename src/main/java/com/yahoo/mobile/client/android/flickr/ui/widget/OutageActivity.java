/*
 * A full-screen notice shown while the service is down. It lays out R.layout.outage, decodes a
 * bundled background image sized to the screen width, and fills in a title, a message and a photo
 * credit from string resources. Pressing back broadcasts the "outage_finish" action and then
 * finishes, so any receiver registered for that action learns the screen has closed.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.ymagine.BitmapFactory;
import com.yahoo.mobile.client.share.logging.Logger;

import java.io.IOException;

public class OutageActivity extends Activity {

    private static String copyrightAuthor = "pixelwanderer";
    private TextView titleView = null;
    private TextView messageView = null;
    private TextView copyrightView = null;
    private ImageView imageView = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.outage);

        // Sets image view
        imageView = (ImageView) findViewById(R.id.outage_image);
        loadBackgroundImage();

        // Sets title and texts
        titleView = (TextView) findViewById(R.id.outage_title);
        messageView = (TextView) findViewById(R.id.outage_message);
        titleView.setText(getResources().getString(R.string.error_message_flickr_down_title));
        messageView.setText(getResources().getString(R.string.error_message_flickr_down_content));

        // Sets copyright
        copyrightView = (TextView) findViewById(R.id.outage_image_auther);
        copyrightView.setText(getResources().getString(R.string.error_message_flickr_down_copyright,
                copyrightAuthor));
    }

    /**
     * The broadcast carries no extras and names no target, so any receiver matching the action
     * gets it. The superclass back handling is not called; finish() alone closes the activity.
     */
    @Override
    public void onBackPressed() {
        // Broadcasts that the outage screen is finishing
        Intent intent = new Intent();
        intent.setAction("outage_finish");
        sendBroadcast(intent);

        finish();
    }

    private void loadBackgroundImage() {
        AssetManager am = getAssets();

        // Reads the screen width
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Resize the pic
        if (width >= 720) {
            width = 720;
        }

        int height = 1024;

        // Decodes the image
        try {
            // A null bitmap leaves the image view as the layout set it; a failure opening the
            // asset is printed and logged, and any other throwable is only printed.
            Bitmap bitmap = BitmapFactory.decode(am.open("images/panda.jpeg"),
                    width, height);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            Logger.logError("OutageActivity", ioe.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
