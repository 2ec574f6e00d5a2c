package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/** Result listener when the update profile call completes. */
final class EditProfileUpdateListener implements FlagListener
{
    /** The containing activity. */
    final EditProfileActivity activity;

    /** Possible return intent. */
    final Intent intent;

    /** Initialize fields.
     * @param currentActivity the activity that creates this listener
     * @param returnIntent the intent to return with */
    EditProfileUpdateListener(final EditProfileActivity currentActivity,
            final Intent returnIntent)
    {
        activity = currentActivity;
        intent = returnIntent;
    }

    @Override
    public final void onFlagProgress(final int category)
    {
        // Results for a finishing activity are ignored.
        if(activity.isFinishing())
        {
            return;
        }

        // Stop progress animation
        if(activity.loadingDots != null)
        {
            activity.loadingDots.stopAnimation(true);
        }

        // Category 0 (success) defers the result until the delayed refresh reports back through
        // EditProfileRefreshCallback.
        if(category == 0)
        {
            // Reload the profile after a short delay
            activity.handler.postDelayed(new EditProfileRefreshRunnable(
                    EditProfileUpdateListener.this), 2000L);
            return;
        }

        // Refresh snackbar
        activity.isUploading = false;

        // Fire result
        if(!activity.isFinishing())
        {
            // On failure the result is delivered right away with the unchanged intent.
            activity.finishWithResult(intent);
        }
    }
}
