/*
 * Sends one queued favorite change. A like calls addFavorite with the photo id, getPhotoGpCode and
 * getPhotoGpOwner; anything else calls removeFavorite with the photo id alone, and getName follows
 * the same choice.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class FavoriteRequest extends FlickrRequest<Void> {
    private LikeEvent favorite;

    public FavoriteRequest(FavoriteQueue favoriteQueue, LikeEvent event) {
        super();
        this.favorite = event;
    }

    @Override
    public final long execute(Flickr client, FlickrResponseListener listener) {
        if (favorite.isLike()) {
            return client.addFavorite(favorite.getPhotoId(), favorite.getPhotoGpCode(), favorite.getPhotoGpOwner(), listener);
        }
        else {
            return client.removeFavorite(favorite.getPhotoId(), listener);
        }
    }

    @Override
    public final String getName() {
        if (favorite.isLike()) {
            return "FlickrFavoriteAdd";
        }
        else {
            return "FlickrFavoriteRemove";
        }
    }

    @Override
    public final boolean equals(Object o) {
        // Equality is by identity of the wrapped LikeEvent, so requests built from separate events
        // for the same photo are never equal; hashCode agrees because equal requests share one
        // event.
        if (o == this) return true;
        if (o == null || !(o instanceof FavoriteRequest)) return false;
        FavoriteRequest favoriteRequest = (FavoriteRequest)o;
        return favoriteRequest.favorite == favorite;
    }

    @Override
    public final int hashCode() {
        return favorite.hashCode();
    }
}
