/*
 * Shows a list dialog of photo operations and later turns the matching activity result into an
 * image or video URI. show builds the list once per process, based on whether the device has a
 * camera. Each row's item id is its operation code, and the click handler uses that code both to
 * pick the action (gallery pick, camera capture through CameraHelper, or video capture) and as the
 * request code. finishOperation must then be called from onActivityResult with that request code,
 * and for a photo capture with the same Activity passed to show, since CameraHelper keys the
 * capture file by that context.
 */
package com.yahoo.mobile.client.share.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.camera.R;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * Contains methods that display and handle user interaction with a dialog
 * asking for the photo operation they wish to perform (take photo, choose photo, etc.)
 */
public class PhotoOperationDialog {

    /*
     * Static Members
     */
    private static final String TAG = "PhotoOperationDialog";

    public static final int OPERATION_CHOOSE_PHOTO = 100;
    public static final int OPERATION_TAKE_PHOTO = 101;
    public static final int OPERATION_TAKE_VIDEO = 102;

    /**
     * Shared by every call and every activity: it is filled on the first show and never
     * recomputed, so later callers reuse the first device check.
     */
    private static Integer[] OPERATIONS = null;

     /**
     * Display a dialog that allows the user to select a photo operation.
     * @param caller The activity requesting the operations
     */
    public static void show(final Activity caller) {

        if (OPERATIONS == null) {
            /* Initialize OPERATIONS list */
            if (caller.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                OPERATIONS =
                    new Integer[]{OPERATION_CHOOSE_PHOTO, OPERATION_TAKE_PHOTO, OPERATION_TAKE_VIDEO};
            } else {
                // Without a camera only the gallery option appears, so the adapter reads just
                // index 0 of its string and icon arrays.
                OPERATIONS = new Integer[]{OPERATION_CHOOSE_PHOTO};
            }
        }
        /*
         * Create an adapter for the operation list.
         */
        ArrayAdapter<Integer> newAdapter = new ArrayAdapter<Integer>(
                caller, R.layout.photo_operations_list_entry,
                OPERATIONS) {

            // Indexed by list position, not by operation code; this lines up only because
            // OPERATIONS keeps the order choose photo, take photo, take video.
            int[] buttonStringIds = {R.string.photo_operation_choose_photo_text,
                                     R.string.photo_operation_take_photo_text,
                                     R.string.photo_operation_take_video_text};

            int[] imageIds = {R.drawable.icn_dialog_glyph_media_60x60,
                              R.drawable.glyph_camera_default,
                              R.drawable.icn_dialog_glyph_webcam_60x60};

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setText(caller.getResources().getString(buttonStringIds[position]));
                tv.setCompoundDrawablesWithIntrinsicBounds(imageIds[position], 0, 0, 0);
                return tv;
            }

            @Override
            public long getItemId(int position) {
                // Returning the operation code as the item id lets onItemClick switch on id
                // instead of position, e.g. position 1 yields 101.
                return OPERATIONS[position];
            }

            @Override
            public boolean isEnabled(int position) {
                boolean enabled;

                // Any code outside the three constants would show as a disabled row.
                switch ((int)getItemId(position)) {
                    case OPERATION_CHOOSE_PHOTO:
                    case OPERATION_TAKE_PHOTO:
                    case OPERATION_TAKE_VIDEO:
                        enabled = true;
                        break;
                    default:
                        enabled = false;
                }
                return enabled;
            }
        };

        LayoutInflater inf = (LayoutInflater) caller.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inf.inflate(R.layout.photo_operations_dialog_view, null);

        // Built before the click listener is set so that the listener can close it after any
        // selection.
        final AlertDialog dialog = new AlertDialog.Builder(caller).
            setCancelable(true).
            setView(view).
            create();

        final ListView lv = (ListView)view.findViewById(R.id.itemList);
        lv.setAdapter(newAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                switch ((int)id) {
                    case OPERATION_CHOOSE_PHOTO: {
                        if (Log.sLogLevel <= Log.DEBUG)
                            Log.d(TAG, "  --> choose photo from gallery");

                        // The pick result returns to the caller's onActivityResult with request
                        // code 100, which finishOperation maps straight to the returned data URI.
                        caller.startActivityForResult( new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ), OPERATION_CHOOSE_PHOTO);
                        break;
                    }
                    case OPERATION_TAKE_PHOTO: {
                        if (Log.sLogLevel <= Log.DEBUG)
                            Log.d(TAG, "  --> take new photo");

                        // CameraHelper records the capture file path under caller; if no capture
                        // file can be made, no activity is started.
                        CameraHelper.takePicture(caller, OPERATION_TAKE_PHOTO);
                        break;
                    }
                    case OPERATION_TAKE_VIDEO:{
                        if (Log.sLogLevel <= Log.DEBUG)
                            Log.d(TAG, "  --> take new video");

                        CameraHelper.takeVideo(caller, OPERATION_TAKE_VIDEO);
                        break;
                    }
                    default:
                        if (Log.sLogLevel <= Log.ERROR)
                            Log.e(TAG, "Unknown Ooperation");
                }
                // Dismissed after every click, including an unknown id.
                dialog.dismiss();
            }
            });

        if (Log.sLogLevel <= Log.DEBUG)
            Log.d(TAG, "Showing photo operation dialog");
        dialog.show();

    }


    /**
     * Handle activity result returning from any of the different operations
     * available in this class.
     *
     *
     * @return The URI containing the image path returned by the
     * {@link CameraHelper}, null if unable to determine the image path.
     */
    public static Uri finishOperation(Context context, final Intent data, final int requestCode) {
        Uri lImageUri = null;

        switch (requestCode) {
        // For gallery picks and video captures the URI comes from the result Intent, so data is
        // expected to be non-null in these cases.
        case OPERATION_CHOOSE_PHOTO:
            // photo gallery, just pass the URI through
            lImageUri = data.getData();
            break;

        case OPERATION_TAKE_PHOTO:
            // Passes size 0, so no resized bitmap is made: the captured file is inserted into the
            // gallery, then deleted, and the gallery URI is returned; the stored path for this
            // context is removed by the lookup.
            lImageUri = CameraHelper.getImageUriFromIntent(context, data);
            break;

        case OPERATION_TAKE_VIDEO:
            // return the URI delivered with the result
            lImageUri = data.getData();

            break;
        default:
            // Request codes other than the three operations give null.
            lImageUri = null;
        }

        return lImageUri;
    }
}
