/*
 * Test launcher screen: most buttons in test_layout open one app screen through an explicit
 * intent, while the upload button lets the user pick an image and logs its file path from the
 * result. onCreate wires every button to onClick and also runs a favorites task test call.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.FlickrAboutPreferenceActivity;
import com.yahoo.mobile.client.android.flickr.task.api.FavoritesTask;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.misc.InviteContactActivity;
import com.yahoo.mobile.client.android.flickr.ui.misc.LoginActivity;
import com.yahoo.mobile.client.android.flickr.ui.misc.SettingsActivity;
import com.yahoo.mobile.client.android.flickr.ui.upload.AddTagsActivity;
import com.yahoo.mobile.client.share.logging.Log;

public class FlickrTestActivity extends Activity implements View.OnClickListener {

    /**
     * Request code tying the image picker launch in onClick to its handling in onActivityResult.
     */
    private static final int SELECT_PICTURE = 101;
    private static final String LOG_TAG = "FlickrOauthClient";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);

        // Each listed id must exist in test_layout, since the returned view is used without a null
        // check.
        Button button = (Button)findViewById(R.id.test_customer_view);
        button.setOnClickListener(this);
        
        findViewById(R.id.test_search_view).setOnClickListener(this);
        findViewById(R.id.test_search_people_view).setOnClickListener(this);
        findViewById(R.id.test_add_tag_view).setOnClickListener(this);
        findViewById(R.id.test_settings_view).setOnClickListener(this);
        findViewById(R.id.test_about_view).setOnClickListener(this);
        findViewById(R.id.test_contact_list_view).setOnClickListener(this);
        findViewById(R.id.test_invite_contact_view).setOnClickListener(this);
        findViewById(R.id.test_upload_photo).setOnClickListener(this);
        findViewById(R.id.test_camera).setOnClickListener(this);
        findViewById(R.id.test_slideview).setOnClickListener(this);
        
        // Any Throwable from the test call is caught and dropped, so the screen still opens.
        try {
            FavoritesTask.GetListTask.test(this, null);
        } catch (Throwable t) {
            
        }
    }
    
    /**
     * Only successful SELECT_PICTURE results are handled; the returned content URI is queried for
     * its _data column to get a file path.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                Uri selectedImageUri = data.getData();
                String[] projection = { "_data" };
                Cursor cursor = this.getContentResolver().query(selectedImageUri, projection, null, null, null);
                // Returns without logging when the provider gives no cursor.
                if (cursor == null) {
                    return;
                }
                // Gives -1 if the provider has no such column.
                int column_index = cursor.getColumnIndex("_data");
                if (column_index < 0) {
                    cursor.close();
                    return;
                }
                cursor.moveToFirst();
                String p=cursor.getString(column_index);
                // Once a cursor is obtained, it is closed on each path out of this block.
                cursor.close();
                Log.e(LOG_TAG, "file path is: "+ p);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are compared one by one; the contact list and slideview buttons are wired but do
        // nothing here.
        if(v.getId() == R.id.test_customer_view) {
            Intent i = new Intent();
            i.setClass(this, LoginActivity.class);
            
            startActivity(i);
        } else if (v.getId() == R.id.test_add_tag_view) {
            Intent i = new Intent();
            i.setClass(this, AddTagsActivity.class);
            
            startActivity(i);
        } else if (v.getId() == R.id.test_settings_view) {
            Intent i = new Intent();
            i.setClass(this, SettingsActivity.class);
            
            startActivity(i);
        } else if (v.getId() == R.id.test_about_view) {
            Intent i = new Intent();
            i.setClass(this, FlickrAboutPreferenceActivity.class);
            
            startActivity(i);
        } else if (v.getId() == R.id.test_contact_list_view) {
        } else if (v.getId() == R.id.test_invite_contact_view) {
            Intent i = new Intent();
            i.setClass(this, InviteContactActivity.class);
            
            startActivity(i);
        } else if (v.getId() == R.id.test_upload_photo) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
        } else if (v.getId() == R.id.test_camera) {
            // The camera screen opens directly, without waiting for a result.
            Intent intent = new Intent();
            intent.setClass(this, CameraActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.test_slideview) {
        }
    }
    
    /**
     * Adds nothing beyond the platform teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
