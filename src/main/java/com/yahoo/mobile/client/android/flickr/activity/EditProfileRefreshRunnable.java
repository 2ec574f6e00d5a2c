package com.yahoo.mobile.client.android.flickr.activity;

/** Runnable to refresh editable data. */
final class EditProfileRefreshRunnable implements Runnable
{
    /** Containing listener. */
    final EditProfileUpdateListener listener;

    /** Initialize fields.
     * @param currentListener the listener that creates this runnable. */
    EditProfileRefreshRunnable(final EditProfileUpdateListener currentListener)
    {
        listener = currentListener;
    }

    @Override
    public final void run()
    {
        // Reload the profile from the API.
        listener.activity.flickrContext.personInfoCache.getOrLoad(listener.activity.userId, true,
                new EditProfileRefreshCallback(EditProfileRefreshRunnable.this));
    }
}
