/*
 * Turns one queued preference change into the matching Flickr setter call, chosen by the change's
 * concrete type: geo permissions, privacy, safe search, safety level or profile privacy. execute
 * picks the call and getName picks the method name with the same instanceof chain, so the two must
 * list the kinds in step. Equality is identity of the wrapped change object, and the hash follows
 * that object.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

final class PrivacySettingRequest extends FlickrRequest<Void> {
	private PrefsChange setting;
	
	public PrivacySettingRequest(PrefsChangeQueue c, PrefsChange setting) {
		this.setting = setting;
	}

	@Override
	public final long execute(Flickr flickr, FlickrResponseListener listener) {
		// Stays -1 when the change is none of the five handled kinds, and in that case no call is
		// made.
		long requestId = -1;
		
		if (setting instanceof GeoPermsChange) {
	        GeoPermsChange perms = (GeoPermsChange) setting;
	        requestId = flickr.setGeoPerms(perms.getEnabled(),
	        		perms.getPermissions(), listener);
		} else if (setting instanceof PrivacyChange) {
			requestId = flickr.setPrivacy(((PrivacyChange) setting).getPrivacy(), listener);
		} else if (setting instanceof SafeSearchChange) {
			requestId = flickr.setSafeSearch(((SafeSearchChange) setting).getSafeSearch(), listener);
		} else if (setting instanceof SafetyLevelChange) {
			requestId = flickr.setSafetyLevel(((SafetyLevelChange) setting).getSafetyLevel(), listener);
		} else if (setting instanceof CollectionPrefsChange) {
			CollectionPrefsChange prefs = (CollectionPrefsChange) setting;
	        // Profile privacy sends six separate fields in one call: email, name, location,
	        // hide-profile, hide-EXIF and popular.
	        requestId = flickr.setProfilePrivacy(prefs.getEmailPrivacy(),
        			prefs.getNamePrivacy(), prefs.getLocationPrivacy(),
        			prefs.getHideProfilePrivacy(), prefs.getHideExifPrivacy(),
        			prefs.getPopularPrivacy(), listener);
		}
		return requestId;
	}

	@Override
	public final String getName() {
        // Left null for an unhandled change kind, which matches the -1 that execute returns.
        String methodName = null;
        
        if (setting instanceof GeoPermsChange) {
            methodName = "FlickrSetPrefGeoPerms";
        } else if (setting instanceof PrivacyChange) {
            methodName = "FlickrSetPrefPrivacy";
        } else if (setting instanceof SafeSearchChange) {
            methodName = "FlickrSetPrefSafeSearch";
        } else if (setting instanceof SafetyLevelChange) {
            methodName = "FlickrSetPrefSafetyLevel";
        } else if (setting instanceof CollectionPrefsChange) {
            methodName = "SetProfilePrivacy";
        }
        return methodName;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
            return true;
        } else if (o == null || !(o instanceof PrivacySettingRequest)) {
            return false;
        } else {
            return ((PrivacySettingRequest) o).setting == setting;
        }
	}

	@Override
	public final int hashCode() {
		return setting.hashCode();
	}
}
