package com.yahoo.mobile.client.android.share.flickr;

/**
 * An enum for possible video stream types.
 */
public enum FlickrVideoStream$Type {
    /**
     * TYPE_APPLE_TV and TYPE_1080P share the value 1080, and TYPE_IPHONE_WIFI and TYPE_360P share
     * 360, so value alone does not identify a type.
     */
    TYPE_APPLE_TV("appletv", 1080),
    TYPE_IPHONE_WIFI("iphone_wifi", 360),
    /**
     * Integer.MAX_VALUE ranks the original stream above every fixed height.
     */
    TYPE_ORIGINAL("orig", Integer.MAX_VALUE),
    TYPE_288P("288p", 288),
    TYPE_360P("360p", 360),
    TYPE_720P("720p", 720),
    TYPE_1080P("1080p", 1080);

    private String mKey;
    private int mValue;

    FlickrVideoStream$Type(final String key, final int value) {
        mKey = key;
        mValue = value;
    }

    /**
     * Returns the key of this video type.
     *
     * @return A String object.
     */
    public final String getKey() {
        return mKey;
    }

    /**
     * Returns the value of this video type.
     *
     * @return A int value.
     */
    public final int getValue() {
        return mValue;
    }

    /**
     * Returns null for a null or unknown key; callers must check. Matching is exact and
     * case-sensitive.
     */
    public static FlickrVideoStream$Type fromKey(final String key) {
        if (TYPE_APPLE_TV.getKey().equals(key)) {
            return TYPE_APPLE_TV;
        } else if (TYPE_IPHONE_WIFI.getKey().equals(key)) {
            return TYPE_IPHONE_WIFI;
        } else if (TYPE_ORIGINAL.getKey().equals(key)) {
            return TYPE_ORIGINAL;
        } else if (TYPE_288P.getKey().equals(key)) {
            return TYPE_288P;
        } else if (TYPE_360P.getKey().equals(key)) {
            return TYPE_360P;
        } else if (TYPE_720P.getKey().equals(key)) {
            return TYPE_720P;
        } else if (TYPE_1080P.getKey().equals(key)) {
            return TYPE_1080P;
        } else {
            return null;
        }
    }
}
