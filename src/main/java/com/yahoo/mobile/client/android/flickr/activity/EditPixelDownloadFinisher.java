package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.CameraFileManager;
import com.yahoo.mobile.client.android.flickr.fragment.ProgressDialogFragment;

/**
 * Finisher for download completion, successful or not.
 */
final class EditPixelDownloadFinisher implements Runnable
{
    /** The request calling the finisher. */
    private EditPixelDownloadRequest request;

    /** The HTTP response code of the request. */
    private int result;

    /** Initialize fields.
     * @param currentRequest the request calling the finisher.
     * @param code the HTTP response code.
     */
    EditPixelDownloadFinisher(final EditPixelDownloadRequest currentRequest, final int code)
    {
        request = currentRequest;
        result = code;
    }

    @Override
    public final void run()
    {
        // Check if the temp file is still useful
        if(!request.uri.equals(request.activity.downloadUri))
        {
            // It's trash
            CameraFileManager.getInstance(request.activity.getApplicationContext())
                    .removeWorkingFile(request.uri, null);
        }
        else
        {
            // Stop progress indicator if triggered by Activity initialization, not Save button
            if(!request.activity.saveRequested)
            {
                final Fragment currentFragment = request.activity.getSupportFragmentManager()
                        .findFragmentByTag("PROGRESS_DIALOG");
                if(currentFragment instanceof ProgressDialogFragment)
                {
                    ((ProgressDialogFragment) currentFragment).completeProgress();
                }
            }
            // UI is re-enabled for both outcomes of the current download.
            request.activity.downloadTag = -1;

            if(result == 200)
            {
                // Download succeeded. Show editor.
                request.activity.inputUri = request.activity.downloadUri;
                // inputUri takes the file before downloadUri is cleared, so the success path does
                // not discard it later.
                request.activity.downloadUri = null;
                // The editor is set up only when no save is pending and no fragment exists, which
                // avoids adding it twice.
                if(!request.activity.saveRequested && !request.activity.fragmentAdded)
                {
                    request.activity.setupEditorFragment();
                    request.activity.fragmentAdded = true;
                }
            }
            else
            {
                // Failed. Dump downloaded file.
                CameraFileManager.getInstance(request.activity.getApplicationContext())
                        .removeWorkingFile(request.activity.downloadUri, null);
                request.activity.downloadUri = null;

                // Close the activity with an error message.
                Toast.makeText(request.activity, R.string.edit_pixel_download_failed,
                        Toast.LENGTH_SHORT).show();
                // Failure always ends the activity after the file is discarded.
                request.activity.finish();
            }
        }
    }
}
