/*
 * Starts the photo count update for an upload that has a title by asking the person cache for the
 * current user, with UploadPersonCountUpdater as the listener. A null upload or a null title ends
 * the task with no change.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

final class UploadedPhotoTask implements Runnable
{
    // Runtime
    final UploadCallback parent;
    private Uploaded uploaded;

    UploadedPhotoTask(final UploadCallback parent, final Uploaded uploaded)
    {
        this.parent = parent;
        this.uploaded = uploaded;
    }

    @Override
    public final void run()
    {
        if (uploaded == null || uploaded.getTitle() == null)
        {
            return;
        }

        // Load the user's person info.
        final ResultListener person = new UploadPersonCountUpdater(this);
        this.parent.owner.personInfoCache.getOrLoad(this.parent.owner.userId, true, person);
    }
}
