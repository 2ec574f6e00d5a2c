/*
 * Abstract adapter whose hooks all do nothing by default, so a listener overrides only the
 * settings it reacts to. A hook added later does not break existing subclasses.
 */
package com.yahoo.mobile.client.android.flickr.application;

/**
 * Listener for changes of the per-user settings kept by AppPreferences; each callback gets the
 * new value. Subclasses override only the changes they care about.
 */
public abstract class ApplicationManager {

    public void onUploadOnWifiChanged(boolean uploadOnWifi) {
    }

    public void onUploadsPausedChanged(boolean paused) {
    }

    public void onAutoUploadChanged(boolean autoUpload) {
    }

    public void onBackfillChanged(boolean backfillEnabled) {
    }

    /**
     * Typed settings arrive as their enum values, not as raw preference strings.
     */
    public void onPhotoPrivacyChanged(PrivacyLevel privacy) {
    }

    public void onLocationPrivacyChanged(LocationPrivacy privacy) {
    }

    public void onSafetyChanged(SafetyLevel safety) {
    }

    public void onSafeSearchChanged(SafeSearchSetting setting) {
    }

    public void onImportExifLocationChanged(boolean importExifLocation) {
    }

    public void onNotificationsChanged(boolean enabled) {
    }

    public void onPushNotificationCountChanged(int count) {
    }
}
