/*
 * Shows the progress of one upload or download in a dialog-style activity. onCreate takes the mode
 * from the intent action and reads the task tag. The tag is both the file name shown and the
 * broadcast action that ProgressReceiver listens for between onResume and onStop. updateProgressUi
 * turns the progress field into the cancel button's state, the bar value and, in upload mode, the
 * title. Leaving the screen unregisters the receiver and finishes the activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.logging.Logger;

public class UploadDownloadStatusDialog extends Activity {
    // uploading mode
    boolean uploadMode;

    // uploading task tag
    String taskTag;

    // current progress
    int progress;

    // UI controller: progress bar
    private ProgressBar progressBar;

    // UI controller: file text
    private TextView fileNameView;

    // UI controller: cancel button
    private View cancelButton;

    // UI controller: ok button
    private View okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_download_dialog);

        // get UI control
        progressBar = (ProgressBar) findViewById(R.id.upload_download_dialog_progress_bar);
        fileNameView = (TextView) findViewById(R.id.upload_download_dialog_file_name);

        // cancel button
        cancelButton = findViewById(R.id.upload_download_dialog_cancel);
        cancelButton.setOnClickListener(new StatusDialogCancelListener(this));

        // ok button
        okButton = findViewById(R.id.upload_download_dialog_ok);
        okButton.setOnClickListener(new StatusDialogOkListener(this));

        // obtain parameters from the intent
        Intent intent = getIntent();
        String action = intent.getAction();
        // The intent must carry an action, because equals is called on it; any action other than
        // "action upload" selects download mode.
        uploadMode = action.equals("action upload");
        setTitle(getString(uploadMode ? R.string.upload_dialog_title : R.string.download_dialog_title));

        // get task tag
        taskTag = intent.getStringExtra("task tag");
        fileNameView.setText(taskTag);

        Logger.debug("UploadDownloadStatusDialog", "onCreate, file name is: " + taskTag);

        // get the progress
        progress = -2;
        // In download mode progress is read from the intent, defaulting to -2; in upload mode it
        // starts at -2.
        if (!uploadMode) {
            progress = intent.getIntExtra("download progress", -2);
        }

        updateProgressUi();
    }

    /**
     * Progress -2 means pending, with cancel enabled. -1 means processing, with cancel disabled. 0
     * and above is the percent done, and cancel turns off from 97, so 96 keeps it enabled and 97
     * disables it. A value below -2 matches no branch and leaves the UI as it was.
     */
    final void updateProgressUi() {

        if (progress == -2) {
            cancelButton.setEnabled(true);
            progressBar.setProgress(0);
            if (uploadMode) {
                setTitle(getString(R.string.upload_pending_process));
            }

        } else if (progress == -1) {
            cancelButton.setEnabled(false);
            progressBar.setProgress(0);
            if (uploadMode) {
                setTitle(getString(R.string.upload_processing_photo));
            }

        } else if (progress >= 0) {
            if (progress < 97) {
                cancelButton.setEnabled(true);
            } else {
                cancelButton.setEnabled(false);
            }
            progressBar.setProgress(progress);
            if (uploadMode) {
                setTitle(getString(R.string.upload_dialog_title));
            }

        }
    }

    private BroadcastReceiver progressReceiver = new ProgressReceiver(this);

    @Override
    protected void onStop() {
        super.onStop();
        // unregister the receiver
        unregisterReceiver(progressReceiver);
        // Finishing here ends the dialog whenever it stops being visible, so it does not come back
        // after the user leaves.
        finish();
    }

    /**
     * The receiver is registered with taskTag as its only action, so it receives only this task's
     * broadcasts; onStop undoes the registration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // register the broadcast receiver
        registerReceiver(progressReceiver, new IntentFilter(taskTag));
    }
}
