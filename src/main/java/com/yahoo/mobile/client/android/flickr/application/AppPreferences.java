/*
 * Keeps per-user app settings in a SharedPreferences file named after the user id. Typed getters
 * fall back to fixed defaults when a key is missing, and setters write in the background with
 * apply. The first time a user's file is opened, the constructor copies a few values from a legacy
 * shared file, once. The instance registers itself for changes, so writes to the file come back
 * through onSharedPreferenceChanged, which re-reads the value and passes it to the registered
 * ApplicationManager listeners. The static profile privacy accessors use whichever file the most
 * recent constructor opened.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.DeviceQuirks;
import com.yahoo.mobile.client.android.share.flickr.Flickr.DateMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("null")
public final class AppPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Upload-on-wifi and video-upload are stored as the strings "true" or "false", not as
     * booleans, so their defaults are strings that Boolean.parseBoolean turns into values on read.
     */
    private final static String defaultUploadOnWifi = Boolean.TRUE.toString();
    private final static String defaultVideoUpload = Boolean.TRUE.toString();
    private final static int defaultPhotoSize = PhotoSizeOptions.DEFAULT_INDEX;
    private final static String defaultPhotoPrivacy = PrivacyLevel.PRIVATE.toString();
    private final static String defaultLocationPrivacy = LocationPrivacy.PUBLIC.toString();
    private final static SafetyLevel defaultSafety = SafetyLevel.SAFE;
    private final static SafeSearchSetting defaultSafeSearch = SafeSearchSetting.ON;
    /**
     * Evaluated once when the class loads, so the native-video default is fixed for the life of
     * the process.
     */
    private final static boolean nativeVideoDefault = DeviceQuirks.isLegacyDevice();
    private final static String defaultProfilePrivacy = CommentPermission.PRIVATE.toString();
    private final static String defaultProfileEmailPrivacy = CommentPermission.PRIVATE.toString();
    private final static DateMode defaultDateMode = DateMode.TAKEN_DATE;
    
    /**
     * This instance's user file. The static profile accessors read profilePrefs, which each
     * constructor call replaces with the file of the most recently built user.
     */
    private final SharedPreferences prefs;
    /**
     * Null until a constructor first runs; the static profile getters and setters dereference it,
     * so they throw NullPointerException until at least one AppPreferences has been built.
     */
    private static SharedPreferences profilePrefs;
    private final String userId;
    /**
     * Resolved from string resources in the constructor; onSharedPreferenceChanged matches
     * incoming keys against these, and the remaining keys are string literals.
     */
    private final String photoPrivacyKey, locationPrivacyKey, safetyKey, safeSearchKey, importExifLocationKey, notificationsKey, saveToGalleryKey, showBugKey, nativeVideoCameraKey, autoUploadKey;
    /**
     * Kept in insertion order and may hold the same listener more than once.
     */
    private final List<ApplicationManager> listeners = new ArrayList<ApplicationManager>();

    /**
     * Rejects a null context or user id with NullPointerException before any file is opened. It
     * then opens the user's file, makes the static profilePrefs point at it, loads the keys, runs
     * the one-time migration and finally registers for changes.
     */
    public AppPreferences(final Context context, String userId_) {
    	if (context == null) {
    		throw new NullPointerException("Must provide non-null Context");
    	}
    	else if (userId_ == null) {
    		throw new NullPointerException("Must provide non-null userID");
    	}
    	
        userId = userId_;
        
        final Context applicationContext = context.getApplicationContext();
        prefs = context.getSharedPreferences(prefsNameFor(userId_), Context.MODE_PRIVATE);
        profilePrefs = prefs;
        
        // Preference keys from resources
        photoPrivacyKey = context.getString(R.string.preference_photo_privacy);
        locationPrivacyKey = context.getString(R.string.preference_location_privacy);
        safetyKey = context.getString(R.string.preference_photo_safety);
        safeSearchKey = context.getString(R.string.preference_safe_search);
        importExifLocationKey = context.getString(R.string.preference_import_exif_location);
        notificationsKey = context.getString(R.string.preference_notifications);
        saveToGalleryKey = context.getString(R.string.preference_save_to_gallery);
        showBugKey = context.getString(R.string.preference_show_bug);
        nativeVideoCameraKey = context.getString(R.string.preference_use_native_video_camera);
        autoUploadKey = context.getString(R.string.preference_key_turn_auto_upload_on);
        
        // The flag goes into the same editor as the copied values, so migration runs once per user
        // file; every new user copies from the same legacy file.
        if (!prefs.contains("migration_complete")) {
            final SharedPreferences oldPrefs = context.getSharedPreferences("flickr", Context.MODE_PRIVATE);

            final boolean photoFiltersEnabled = oldPrefs.getBoolean("settings_photo_filters", true);
            final boolean saveToGallery = oldPrefs.getBoolean("settings_save_to_gallery", true);
            final boolean wifiUpload = oldPrefs.getBoolean("settings_upload_on_wifi", true);
            int size = oldPrefs.getInt("settings_upload_photo_size", PhotoSizeOptions.DEFAULT_INDEX - 1);
            // An index outside 0 to length-1 falls back to DEFAULT_INDEX - 1; for example, if
            // getSizes() had three entries, a stored 3 or -1 would be replaced.
            if (size < 0 || size >= PhotoSizeOptions.getSizes().length) {
                size = PhotoSizeOptions.DEFAULT_INDEX - 1;
            }
            
            prefs.edit()
            .putBoolean("settings_photo_filters", photoFiltersEnabled)
            .putBoolean(saveToGalleryKey, saveToGallery)
            .putString("settings_upload_on_wifi", Boolean.toString(wifiUpload))
            .putInt("settings_upload_photo_size", size)
            .putBoolean("migration_complete", true)
            .apply();
        }
        
        // SharedPreferences holds change listeners only weakly, so callbacks stop once nothing
        // else references this instance.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }
    
    /**
     * Each branch re-reads the value through its getter, so listeners get the parsed value with
     * defaults applied, not the raw stored one. Literal keys are compared as
     * "literal".equals(key), so a null key matches no branch.
     */
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        if ("settings_photo_filters".equals(key)) {
            boolean value = isPhotoFilters();
            for (final ApplicationManager listener : listeners) {
            }
        }
        else if (saveToGalleryKey.equals(key)) {
            boolean value = isSaveToGallery();
            for (final ApplicationManager listener : listeners) {
            }
        }
        else if ("settings_upload_on_wifi".equals(key)) {
        	boolean value = isUploadOnWifi();
        	for (final ApplicationManager listener : listeners) {
        		listener.onUploadOnWifiChanged(value);
        	}
        }
        else if ("settings_uploads_paused".equals(key)) {
        	boolean value = isUploadsPaused();
        	for (final ApplicationManager listener : listeners) {
        		listener.onUploadsPausedChanged(value);
        	}
        }
        else if ("settings_upload_screenshots".equals(key)) {
            boolean value = isUploadScreenshots();
            for (final ApplicationManager listener : listeners) {
            }
        }
        else if (autoUploadKey.equals(key)) {
        	boolean value = isAutoUpload();
        	for (final ApplicationManager listener : listeners) {
        		listener.onAutoUploadChanged(value);
        	}
        }
        else if ("settings_auto_uploads_backfill_enabled".equals(key)) {
        	boolean value = isBackfillEnabled();
        	for (final ApplicationManager listener : listeners) {
        		listener.onBackfillChanged(value);
        	}
        }
        else if ("preference_video_upload".equals(key)) {
            boolean value = isVideoUpload();
            for (final ApplicationManager listener : listeners) {
            }
        }
        else if ("preference_roaming_upload".equals(key)) {
            boolean value = isRoamingUpload();
            for (final ApplicationManager listener : listeners) {
            }
        }
        else if (photoPrivacyKey.equals(key)) {
        	PrivacyLevel privacy = getPhotoPrivacy();
        	for (final ApplicationManager listener : listeners) {
        		listener.onPhotoPrivacyChanged(privacy);
        	}
        }
        else if (locationPrivacyKey.equals(key)) {
        	LocationPrivacy privacy = getLocationPrivacy();
        	for (final ApplicationManager listener : listeners) {
        		listener.onLocationPrivacyChanged(privacy);
        	}
        }
        else if (safetyKey.equals(key)) {
        	SafetyLevel safety = getSafety();
        	for (final ApplicationManager listener : listeners) {
        		listener.onSafetyChanged(safety);
        	}
        }
        else if (safeSearchKey.equals(key)) {
        	SafeSearchSetting setting = getSafeSearch();
        	for (final ApplicationManager listener : listeners) {
        		listener.onSafeSearchChanged(setting);
        	}
        }
        else if (importExifLocationKey.equals(key)) {
        	boolean value = isImportExifLocation();
        	for (final ApplicationManager listener : listeners) {
        		listener.onImportExifLocationChanged(value);
        	}
        }
        else if (notificationsKey.equals(key)) {
        	boolean value = isNotifications();
        	for (final ApplicationManager listener : listeners) {
        		listener.onNotificationsChanged(value);
        	}
        }
        else if (showBugKey.equals(key)) {
        	boolean value = isShowBug();
        	for (final ApplicationManager listener : listeners) {
        	}
        }
        else if (nativeVideoCameraKey.equals(key)) {
        	boolean value = isNativeVideoCamera();
        	for (final ApplicationManager listener : listeners) {
        	}
        }
        else if ("push_notification_count".equals(key)) {
        	// Reads 0 when the key was removed.
        	int count = getPushNotificationCount();
        	for (final ApplicationManager listener : listeners) {
        		listener.onPushNotificationCountChanged(count);
        	}
        }
    }
    
    /**
     * Ignores null and does not check for duplicates, so a listener added twice receives each
     * change twice.
     */
    public synchronized final void addListener(ApplicationManager listener) {
    	if (listener != null) {
    		listeners.add(listener);
    	}
    }
    
    /**
     * Matches by identity (==), not equals, and removes every occurrence, so one call undoes any
     * number of addListener calls with that object.
     */
    public synchronized final void removeListener(ApplicationManager listener) {
    	for (final java.util.Iterator<ApplicationManager> it = listeners.iterator(); it.hasNext(); ) {
    		if (it.next() == listener) {
    			it.remove();
    		}
    	}
    }

    /**
     * Defaults to true, the same default the migration uses for the legacy value.
     */
    private synchronized boolean isPhotoFilters() {
        return prefs.getBoolean("settings_photo_filters", true);
    }
    
    public synchronized boolean isSaveToGallery() {
        return prefs.getBoolean(saveToGalleryKey, true);
    }

    public synchronized void setSaveToGallery(boolean value) {
        prefs.edit().putBoolean(saveToGalleryKey, value).apply();
    }
    
    /**
     * Writes "true" or "false", the same string form the migration stores for this key.
     */
    public synchronized void setUploadOnWifi(final boolean wifi) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("settings_upload_on_wifi", (wifi ? Boolean.TRUE : Boolean.FALSE).toString());
        editor.apply();
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing key gives
     * true through the default, and any other stored text, for example "yes", gives false.
     */
    public synchronized boolean isUploadOnWifi() {
        String value = prefs.getString("settings_upload_on_wifi", defaultUploadOnWifi);
        try {
        	return Boolean.parseBoolean(value);
        }
        catch(IllegalArgumentException e) {
        	return Boolean.parseBoolean(defaultUploadOnWifi);
        }
    }

    /**
     * Same string-based storage as isUploadOnWifi: a missing key reads as true, and text other
     * than "true" in any case reads as false.
     */
    private synchronized boolean isVideoUpload() {
        String value = prefs.getString("preference_video_upload", defaultVideoUpload);
        try {
        	return Boolean.parseBoolean(value);
        }
        catch(IllegalArgumentException e) {
        	return Boolean.parseBoolean(defaultVideoUpload);
        }
    }

    public synchronized boolean isUploadsPaused() {
        return prefs.getBoolean("settings_uploads_paused", false);
    }
    
    private synchronized boolean isUploadScreenshots() {
        return prefs.getBoolean("settings_upload_screenshots", false);
    }
    
    public synchronized void setAutoUpload(boolean value) {
    	prefs.edit().putBoolean(autoUploadKey, value).apply();
    }

    public synchronized boolean isAutoUpload() {
        return prefs.getBoolean(autoUploadKey, false);
    }

    /** @return whether auto upload is on and not paused */
    public synchronized boolean canAutoUpload() {
        return isAutoUpload() && !isUploadsPaused();
    }

    /**
     * Defaults to true, while auto upload itself defaults to false.
     */
    public synchronized boolean isBackfillEnabled() {
        return prefs.getBoolean("settings_auto_uploads_backfill_enabled", true);
    }

    private synchronized boolean isRoamingUpload() {
        return prefs.getBoolean("preference_roaming_upload", false);
    }

    /**
     * setPhotoPrivacy stores toString and this reads it back with valueOf, so the round trip needs
     * PrivacyLevel's toString to return the constant's name. A missing key gives PRIVATE.
     */
    public synchronized PrivacyLevel getPhotoPrivacy() {
        PrivacyLevel level = PrivacyLevel.valueOf(prefs.getString(photoPrivacyKey, defaultPhotoPrivacy));
        return level == null ? PrivacyLevel.valueOf(defaultPhotoPrivacy) : level;
    }

    public synchronized void setPhotoPrivacy(final PrivacyLevel privacy) {
        prefs.edit().putString(photoPrivacyKey, privacy.toString()).apply();
    }

    /**
     * Same toString and valueOf round trip as the photo privacy; a missing key gives PUBLIC.
     */
    public synchronized LocationPrivacy getLocationPrivacy() {
        LocationPrivacy privacy = LocationPrivacy.valueOf(prefs.getString(locationPrivacyKey, defaultLocationPrivacy));
        return privacy == null ? LocationPrivacy.valueOf(defaultLocationPrivacy) : privacy;
    }

    public synchronized void setLocationPrivacy(final LocationPrivacy privacy) {
        prefs.edit().putString(locationPrivacyKey, privacy.toString()).apply();
    }
    
    /**
     * A missing key and a stored string that names no SafetyLevel constant both give SAFE; valueOf
     * reports the second case with IllegalArgumentException.
     */
    public synchronized SafetyLevel getSafety() {
        String value = prefs.getString(safetyKey, null);
        if (value == null) {
        	return defaultSafety;
        }
        
        try {
        	return SafetyLevel.valueOf(value);
        }
        catch(IllegalArgumentException e) {
            return defaultSafety;
        }
    }
    
    public synchronized void setSafety(final SafetyLevel level) {
        prefs.edit().putString(safetyKey, level.toString()).apply();
    }
   
    public synchronized boolean isImportExifLocation() {
        return prefs.getBoolean(importExifLocationKey, true);
    }
    
    public synchronized boolean isNotifications() {
        return prefs.getBoolean(notificationsKey, true);
    }
    
    public synchronized boolean isShowBug() {
        return prefs.getBoolean(showBugKey, true);
    }
    
    public synchronized void setNativeVideoCamera(final boolean useNative) {
    	prefs.edit().putBoolean(nativeVideoCameraKey, useNative).apply();
    }
    
    /**
     * With no stored choice, this is true exactly when DeviceQuirks.isLegacyDevice() returned true
     * at class load.
     */
    public synchronized boolean isNativeVideoCamera() {
		return prefs.getBoolean(nativeVideoCameraKey, nativeVideoDefault);
	}
    
    public synchronized void setImportExifLocation(boolean value) {
    	prefs.edit().putBoolean(importExifLocationKey, value).apply();
    }
    
    public synchronized void setNotifications(boolean value) {
    	prefs.edit().putBoolean(notificationsKey, value).apply();
    }
    
    /**
     * Same fallback as getSafety: a missing or unrecognised name gives ON.
     */
    public synchronized SafeSearchSetting getSafeSearch() {
    	String value = prefs.getString(safeSearchKey, null);
    	if (value == null) {
    		return defaultSafeSearch;
    	}
    	
    	try {
    		return SafeSearchSetting.valueOf(value);
    	}
    	catch(IllegalArgumentException e) {
    		return defaultSafeSearch;
    	}
    }
    
    public synchronized void setSafeSearch(final SafeSearchSetting setting) {
    	prefs.edit().putString(safeSearchKey, setting.toString()).apply();
    }
    
    public synchronized boolean isPushRegistered() {
    	return prefs.getBoolean("push_registered", false);
    }
    
    /**
     * Reads 0 until setPushNotificationCount stores a value; a change to this key is forwarded to
     * listeners through onPushNotificationCountChanged.
     */
    public synchronized int getPushNotificationCount() {
    	return prefs.getInt("push_notification_count", 0);
    }
    
    public synchronized void setPushRegistered(final boolean registered) {
    	prefs.edit().putBoolean("push_registered", registered).apply();
    }
    
    public synchronized void setPushNotificationCount(final int count) {
    	prefs.edit().putInt("push_notification_count", count).apply();
    }
    
    /**
     * A missing or unrecognised stored name gives TAKEN_DATE.
     */
    public synchronized DateMode getDateMode() {
    	final String value = prefs.getString("settings_camera_roll_date_mode", null);
    	if (value == null) {
    		return defaultDateMode;
    	}
    	
    	try {
    		return DateMode.valueOf(value);
    	}
    	catch(IllegalArgumentException e) {
    		return defaultDateMode;
    	}
    }
    
    public synchronized void setDateMode(final DateMode mode) {
    	prefs.edit().putString("settings_camera_roll_date_mode", mode.toString()).apply();
    }
    
    /**
     * Returns the fixed default, not the stored mode.
     */
    public synchronized DateMode getDefaultDateMode() {
    	return defaultDateMode;
    }
    
    public final String getUserId() {
		return userId;
	}
    
    /**
     * Same name the constructor opened.
     */
    public final String getPreferencesName() {
    	return prefsNameFor(userId);
    }
    
    /**
     * Joins the fixed prefix and the user id with a hyphen; for example, user id "abc" gives
     * "preferences-abc".
     */
    private static String prefsNameFor(final String userId) {
    	return String.format(Locale.US, "%s-%s", "preferences", userId);
    }

    /**
     * A missing key gives CommentPermission.PRIVATE.
     */
    public static CommentPermission getProfileLocationPrivacy() {
        CommentPermission permission =  CommentPermission.valueOf(profilePrefs.getString("profile_location_privacy", defaultProfilePrivacy));
        return permission == null ? CommentPermission.valueOf(defaultProfilePrivacy) : permission;
    }

    /**
     * A static synchronized method locks the AppPreferences class object, so it does not exclude
     * the instance methods, which each lock their own instance.
     */
    public synchronized static void setProfileLocationPrivacy(final CommentPermission privacy) {
        profilePrefs.edit().putString("profile_location_privacy", privacy.toString()).apply();
    }
    
    public synchronized static void setProfileEmailPrivacy(final CommentPermission privacy) {
        profilePrefs.edit().putString("profile_email_privacy", privacy.toString()).apply();
    }

    /**
     * Defaults to PRIVATE and reads the same shared profile file as the location value.
     */
    public static CommentPermission getProfileEmailPrivacy() {
        CommentPermission permission =  CommentPermission.valueOf(profilePrefs.getString("profile_email_privacy", defaultProfileEmailPrivacy));
        return permission == null ? CommentPermission.valueOf(defaultProfileEmailPrivacy) : permission;
    }
}
