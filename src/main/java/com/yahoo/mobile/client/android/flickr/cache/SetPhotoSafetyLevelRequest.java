/*
 * Describes changing one photo's safety level. Execute maps the app's SafetyLevel onto the Flickr
 * client's SetPhotoSafetyLevels enum before sending it. Equals and hashCode identify the request
 * by photo id and level.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class SetPhotoSafetyLevelRequest extends FlickrRequest<Void> {
    private final String photoId;
    private final SafetyLevel level;

    public SetPhotoSafetyLevelRequest(PhotoSafetyManager photoSafetyManager, String photoId, SafetyLevel level) {
        super();
        this.photoId = photoId;
        this.level = level;
    }

    @Override
    public long execute(Flickr flickr, FlickrResponseListener listener) {
        // Stays null for any level the switch below does not name; a null level makes the switch
        // itself throw NullPointerException.
        Flickr.SetPhotoSafetyLevels safetyEnum = null;
        switch (this.level) {
            case SAFE:
                safetyEnum = Flickr.SetPhotoSafetyLevels.SAFE;
                break;
            case MODERATE:
                safetyEnum = Flickr.SetPhotoSafetyLevels.MODERATE;
                break;
            case RESTRICTED:
                safetyEnum = Flickr.SetPhotoSafetyLevels.RESTRICTED;
                break;
        }
        return flickr.setPhotoSafetyLevel(this.photoId, safetyEnum, false, listener);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj != null && obj instanceof SetPhotoSafetyLevelRequest) {
            SetPhotoSafetyLevelRequest other = (SetPhotoSafetyLevelRequest)obj;
            // Levels compare by identity because they are enum constants; hashCode also needs
            // photoId and level to be non-null.
            return other.level == this.level && other.photoId.equals(this.photoId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.photoId.hashCode() + this.level.hashCode();
    }

    @Override
    public String getName() {
        return "FlickrSetPhotoSafetyLevel";
    }
}
