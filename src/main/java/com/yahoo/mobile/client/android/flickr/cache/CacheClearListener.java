package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

final class CacheClearListener implements IdsChangeListener
{
    // Runtime
    private FlickrDataHub owner;

    CacheClearListener(final FlickrDataHub owner)
    {
        this.owner = owner;
    }

    /**
     * Drops the current user's cached lists, settings and upload task state, keyed by the current
     * userId.
     */
    @Override
    public final void onIdsChanged(final List<String> oldIds)
    {
        // Clear the cached content of the user
        this.owner.favoritesLoader.invalidate(
                this.owner.userId);
        this.owner.settingsLoader.clear();
        this.owner.userPhotosLoader.invalidate(
                this.owner.userId);
        this.owner.publicActivityLoader.invalidate(
                this.owner.userId);
        this.owner.friendsActivityLoader.invalidate(
                this.owner.userId);
        this.owner.familyActivityLoader.invalidate(
                this.owner.userId);

        this.owner.photoUploadTask.invalidate(this.owner.userId);
    }
}
