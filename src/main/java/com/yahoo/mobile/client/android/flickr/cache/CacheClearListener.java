/*
 * When the account ids change, drops everything cached for the current user: person info, the
 * shared album cache, user photos, the three activity feeds and albums. It acts on the hub's
 * current userId, not on the old ids it is given.
 */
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

    @Override
    public final void onIdsChanged(final List<String> oldIds)
    {
        // Clear the cached content of the user
        this.owner.personInfoCache.invalidate(
                this.owner.userId);
        this.owner.shareableServicesCache.clearAlbumCache();
        this.owner.userPhotoCache.invalidate(
                this.owner.userId);
        this.owner.publicActivityLoader.purge(
                this.owner.userId);
        this.owner.friendsActivityLoader.purge(
                this.owner.userId);
        this.owner.familyActivityLoader.purge(
                this.owner.userId);

        this.owner.albumCache.invalidate(this.owner.userId);
    }
}
