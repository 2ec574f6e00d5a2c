package com.yahoo.mobile.client.android.share.flickr;

/**
 * Wraps a native video stream object.
 */
public class FlickrVideoStream {
    /**
     * Not final, unlike the other wrappers, though nothing here reassigns it.
     */
    private long mNativeHandle;
    private final FlickrVideoStream$VideoStreamFinalizer mFinalizer;

    FlickrVideoStream(long nativeHandle) {
        mNativeHandle = nativeHandle;
        // The finalizer captures the handle at construction time; a later change to the field
        // would not reach it.
        mFinalizer = new FlickrVideoStream$VideoStreamFinalizer(mNativeHandle);
    }

    /**
     * Returns the type key of the video stream.
     *
     * @return String type of the video stream.
     */
    public String getType() { return native_getType(mNativeHandle); }

    /**
     * Returns the URL of the video stream.
     *
     * @return String URL of the video stream.
     */
    public String getUrl() { return native_getUrl(mNativeHandle); }

    // Native methods.
    static native void native_destructor(long nativeHandle);

    private native String native_getType(long nativeHandle);
    private native String native_getUrl(long nativeHandle);

    /**
     * An enum for possible video stream types.
     */
    public enum Type {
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

        Type(final String key, final int value) {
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
        public static Type fromKey(final String key) {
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
}
