/*
 * Checks a photo's safety level against the current profile's safe search setting, with early
 * returns for safe or unknown levels and for the signed-in owner. Unlike ContentFilter, it matches
 * the owner against the AuthManager session's user id. A missing profile store is treated as safe
 * search ON, which hides anything that is not SAFE.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.SafeSearchSetting;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/**
 * Decides whether the signed-in user's safe search setting lets a photo or video be shown:
 * safe search on shows safe items only, moderate also moderate ones, off shows everything. The
 * user's own items always show.
 */
public final class SafeSearchFilter {

    private SafeSearchFilter() {
    }

    public static boolean isViewable(FlickrPhoto photo, Context context) {
        if (photo == null || context == null) {
            return true;
        }
        FlickrPhoto.GetPhotoSafetyLevel level = photo.getSafetyLevel();
        if (level == null || level == FlickrPhoto.GetPhotoSafetyLevel.SAFE) {
            return true;
        }
        AuthManager authManager = AuthManager.getInstance(context);
        FlickrPerson owner = photo.getOwner();
        // Each link of the chain is checked for null, so without a session or an owner the photo
        // goes on to the setting check.
        if (authManager != null && authManager.getSession() != null && owner != null
                && owner.getNsid() != null && owner.getNsid().equals(authManager.getSession().getUserId())) {
            return true;
        }
        AppPreferences prefs = ProfileStoreRegistry.getCurrentStore(context);
        SafeSearchSetting setting = prefs == null ? SafeSearchSetting.ON : prefs.getSafeSearch();
        switch (setting) {
            case OFF:
                return true;
            // A MODERATE setting shows MODERATE photos; RESTRICTED ones are hidden, as under ON.
            case MODERATE:
                return level == FlickrPhoto.GetPhotoSafetyLevel.MODERATE;
            default:
                return false;
        }
    }
}
