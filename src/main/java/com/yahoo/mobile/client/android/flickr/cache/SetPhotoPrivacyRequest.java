/*
 * Describes changing one photo's privacy. Execute turns the PrivacyLevel into the public, friends
 * and family flags the Flickr client takes. Equals and hashCode identify the request by photo id
 * and level.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class SetPhotoPrivacyRequest extends FlickrRequest<Void> {
    private final String photoId;
    private final PrivacyLevel privacy;

    public SetPhotoPrivacyRequest(PhotoPrivacyManager photoPrivacyManager, String photoId, PrivacyLevel privacy) {
        super();
        this.photoId = photoId;
        this.privacy = privacy;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        // FAMILY_FRIENDS sets both friends and family; e.g. FRIENDS gives friends true, family
        // false, public false, and any level not named here sends all three as false.
        boolean isPublic = this.privacy == PrivacyLevel.PUBLIC;
        boolean isFriends = this.privacy == PrivacyLevel.FRIENDS ||
                this.privacy == PrivacyLevel.FAMILY_FRIENDS;
        boolean isFamily = this.privacy == PrivacyLevel.FAMILY ||
                this.privacy == PrivacyLevel.FAMILY_FRIENDS;
        return flickr.setPhotoPerms(this.photoId, isFriends, isFamily, isPublic, -1, -1, listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && obj instanceof SetPhotoPrivacyRequest) {
            SetPhotoPrivacyRequest other = (SetPhotoPrivacyRequest)obj;
            // Levels compare by identity because they are enum constants; hashCode needs both
            // photoId and privacy to be non-null.
            return other.privacy == this.privacy && other.photoId.equals(this.photoId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.photoId.hashCode() + this.privacy.hashCode();
    }

    @Override
    public String getName() {
        return "FlickrSetPhotoPrivacy";
    }
}
