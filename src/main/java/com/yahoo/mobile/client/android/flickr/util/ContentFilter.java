/*
 * Decides whether a photo shows from its safety level, the current profile's preferences and the
 * owner's id. The checks run as a fixed chain of early returns: each check that allows the photo
 * ends the method, and only a photo that passes none of them is judged by the safe search setting.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.SafeSearchSetting;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Decides whether a photo may be shown to the signed-in user under their safe search setting.
 */
public final class ContentFilter {

    private ContentFilter() {
    }

    /**
     * Safe search ON shows only safe photos, MODERATE also moderate ones, OFF everything. The
     * user's own photos, photos of unknown safety and a missing setting always show.
     */
    public static boolean isViewable(FlickrPhoto photo, Context context) {
        if (photo == null || context == null) {
            return true;
        }
        final FlickrPhoto.GetPhotoSafetyLevel level = photo.getSafetyLevel();
        if (level == null || level == FlickrPhoto.GetPhotoSafetyLevel.SAFE) {
            return true;
        }
        final AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(context);
        if (prefs == null) {
            return true;
        }
        final FlickrPerson owner = photo.getOwner();
        // The owner counts as the signed-in user when the owner's nsid equals the user id stored
        // in the current profile. A null owner or a null nsid skips this check.
        if (owner != null && owner.getNsid() != null && owner.getNsid().equals(prefs.getUserId())) {
            return true;
        }
        final SafeSearchSetting setting = prefs.getSafeSearch();
        if (setting == SafeSearchSetting.OFF) {
            return true;
        }
        if (setting == SafeSearchSetting.MODERATE) {
            // Under MODERATE, a MODERATE photo shows and any other level, such as RESTRICTED, is
            // hidden.
            return level == FlickrPhoto.GetPhotoSafetyLevel.MODERATE;
        }
        // ON, and any setting other than OFF or MODERATE, ends here and hides every photo that is
        // not SAFE.
        return false;
    }
}
