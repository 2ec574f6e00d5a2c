/*
 * After an upload, raises the cached photo count of the current user by one and stores the changed
 * copy with the current time as its date. It acts only when the reported status is nonzero and a
 * cached person exists; the cached person itself is not edited here.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

final class UploadPersonCountUpdater implements ResultListener
{
    private UploadedPhotoTask task;

    UploadPersonCountUpdater(final UploadedPhotoTask task)
    {
        this.task = task;
    }

    @Override
    public final void onResult(Object object, int status)
    {
        if (status != 0)
        {
            final FlickrPerson person = this.task.parent.owner.personInfoCache.getCachedPerson(
                    this.task.parent.owner.userId);
            if (person != null)
            {
                final FlickrPerson copy = person.copy();
                if (copy != null)
                {
                    // Increment the photo count.
                    copy.setPhotosCount(person.getPhotosCount() + 1);
                    this.task.parent.owner.personInfoCache.store(copy, new Date());
                }
            }
        }
    }
}
