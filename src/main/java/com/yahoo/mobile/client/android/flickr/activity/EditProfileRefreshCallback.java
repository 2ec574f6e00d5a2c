package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

/** Result listener to refresh editable data. */
final class EditProfileRefreshCallback implements ResultListener
{
    /** The runnable that created this callback. */
    private EditProfileRefreshRunnable parent;

    /** Initialize fields.
     * @param runnable the parent runnable. */
    EditProfileRefreshCallback(final EditProfileRefreshRunnable runnable)
    {
        parent = runnable;
    }

    @Override
    public final void onResult(final Object object, final int category)
    {
        // The cast throws if the loader returns anything other than FlickrPerson or null.
        final FlickrPerson result = (FlickrPerson) object;

        if(!parent.listener.activity.isFinishing())
        {
            // The flag is set only on a successful, non-null reload. The result is still delivered
            // on failure, just without the flag.
            if(category == 0 && result != null)
            {
                parent.listener.intent.putExtra("intent_extra_cover_change", true);
            }

            // Refresh snackbar
            parent.listener.activity.isUploading = false;

            // Fire result
            if(!parent.listener.activity.isFinishing())
            {
                parent.listener.activity.finishWithResult(parent.listener.intent);
            }
        }
    }
}
