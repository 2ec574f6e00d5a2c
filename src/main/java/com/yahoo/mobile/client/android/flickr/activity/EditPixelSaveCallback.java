package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

/**
 * Result listener when save completed.
 */
final class EditPixelSaveCallback implements ResultListener
{
    /** The runnable that created this callback. */
    private EditPixelSaveFinisher finisher;

    /**
     * Constructor.
     * @param runnable the save runnable of parent
     */
    EditPixelSaveCallback(final EditPixelSaveFinisher runnable)
    {
        finisher = runnable;
    }

    @Override
    public final void onResult(final Object object, final int category)
    {
        // The generation is checked again, because another save may have started during the
        // reload.
        if(finisher.request.requestId == finisher.request.activity.saveAttempts
                && !finisher.request.activity.isFinishing())
        {
            // If the request is still the latest, close activity
            finisher.request.activity.setResult(Activity.RESULT_OK);
            finisher.request.activity.finish();
        }
    }
}
