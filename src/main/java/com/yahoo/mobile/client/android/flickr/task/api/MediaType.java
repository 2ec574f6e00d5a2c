/*
 * Maps the API's media strings to the enum, and back again through getValue.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * The kind of media an item is, as the API's "media" field gives it ("photo" or "video").
 */
public enum MediaType {
    PHOTO("photo"),
    VIDEO("video");

    private final String value;

    MediaType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static boolean isVideo(MediaType type) {
        return type == VIDEO;
    }

    /** @return the type for an API "media" value; anything but "video" is a photo */
    public static MediaType fromValue(String value) {
        // Compares on the constant's side, so a null or unknown value such as "gif" gives PHOTO
        // instead of throwing.
        return VIDEO.value.equals(value) ? VIDEO : PHOTO;
    }
}
