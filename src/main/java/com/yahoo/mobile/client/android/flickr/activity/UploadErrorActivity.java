/*
 * Each time the activity resumes, it reads the UploadResult from the launching intent and picks a
 * description string, an action string and whether a cancel button appears. It then builds and
 * shows a dialog, and dismisses that dialog on pause, so the next resume builds a fresh one.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.AlertDialogs;
import com.yahoo.mobile.client.android.flickr.upload.UploadResult;

/**
 * Shows a single upload-error dialog whose text and buttons depend on the UploadResult passed
 * as "EXTRA_ERROR_TYPE".
 */
public class UploadErrorActivity extends FlickrBaseActivity {

    private AlertDialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
        
        // The extra may be missing, in which case errorType is null and the switch is skipped.
        UploadResult errorType = (UploadResult) getIntent().getSerializableExtra("EXTRA_ERROR_TYPE");

        // These defaults cover a null extra and any result without its own case: the general
        // description, action id 0, and cancel shown.
        int descriptionResId = R.string.upload_error_general_description;
        int actionResId = 0;
        boolean showCancel = true;

        if (errorType != null) {
            switch (errorType) {
            case AUTH_ERROR:
                descriptionResId = R.string.upload_error_auth_description;
                actionResId = R.string.upload_error_auth_action;
                break;
            case CLIENT_ERROR:
                descriptionResId = R.string.upload_error_client_description;
                actionResId = R.string.upload_error_client_action;
                break;
            case INVALID_PHOTO:
                descriptionResId = R.string.upload_error_invalid_description;
                // An invalid photo uses the OK string as its action and turns cancel off.
                actionResId = R.string.ok;
                showCancel = false;
                break;
            // A quota error changes only the description, so the action stays 0 and cancel stays
            // shown.
            case QUOTA:
                descriptionResId = R.string.upload_error_quota_description;
                break;
            }
        }

        // The click listener receives errorType as is, so it can be null here.
        dialog = AlertDialogs.createDialog(this, descriptionResId, actionResId, showCancel, new RetryClickListener(this, errorType));
        dialog.setOnDismissListener(new DismissListener(this));
        dialog.show();

    }
    
    @Override
    protected void onPause() {
        
        super.onPause();
        
        // Each onResume builds a new dialog, so one left showing here would be joined by a second
        // after the next resume.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        
    }
    
}
