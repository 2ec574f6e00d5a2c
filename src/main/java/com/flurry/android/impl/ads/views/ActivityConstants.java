/*
 * Holds the string keys under which the ad activities' intent extras are stored. Every key starts
 * with com.flurry.android, so the sender and the activity reading the intent must use the same
 * constant for a value to be found.
 */
package com.flurry.android.impl.ads.views;

/**
 * Intent extras keys used by the ad activities.
 */
public class ActivityConstants {
    /**
     * Key for the URL string an activity opens.
     */
    public static final String EXTRA_KEY_URL = "com.flurry.android.url";

    /**
     * Key for the send-Y-cookies flag, matching the fSendYCookie field of ActivityEvent.
     */
    public static final String EXTRA_KEY_SEND_Y_COOKIES = "com.flurry.android.send_y_cookies";

    // ad object variables
    public static final String EXTRA_KEY_IS_AD_OBJECT = "com.flurry.android.ad_object";
    public static final String EXTRA_KEY_AD_OBJECT_ID = "com.flurry.android.ad_object_id";
    /**
     * Key for the close-ad flag, matching the fCloseAd field of ActivityEvent.
     */
    public static final String EXTRA_KEY_CLOSE_AD = "com.flurry.android.close_ad";
    public static final String EXTRA_KEY_AD_OBJECT_LEGACY = "com.flurry.android.ad_object_legacy";

    /**
     * Keys for the fields of a Tumblr post passed to an activity; iOS and Android deep links have
     * separate keys.
     */
    public static final String EXTRA_KEY_TUMBLR_SYNDICATION_ID = "com.flurry.android.syndication_id";
    public static final String EXTRA_KEY_TUMBLR_POST_ID = "com.flurry.android.post_id";
    public static final String EXTRA_KEY_TUMBLR_POST_URL = "com.flurry.android.post_url";
    public static final String EXTRA_KEY_TUMBLR_POST_TITLE = "com.flurry.android.post_title";
    public static final String EXTRA_KEY_TUMBLR_POST_BODY = "com.flurry.android.post_body";
    public static final String EXTRA_KEY_TUMBLR_POST_CAPTION = "com.flurry.android.post_caption";
    public static final String EXTRA_KEY_TUMBLR_IS_TEXT_POST = "com.flurry.android.is_text_post";
    public static final String EXTRA_KEY_TUMBLR_IS_IMAGE_POST = "com.flurry.android.is_image_post";
    public static final String EXTRA_KEY_TUMBLR_AVATARS = "com.flurry.android.avatars";
    public static final String EXTRA_KEY_TUMBLR_BLOG_NAMES = "com.flurry.android.blog_names";
    public static final String EXTRA_KEY_TUMBLR_POST_IOS_DEEPLINKS = "com.flurry.android.post_ios_deeplinks";
    public static final String EXTRA_KEY_TUMBLR_POST_ANDROID_DEEPLINKS = "com.flurry.android.post_android_deeplinks";
    /**
     * Flags telling whether the intent carries a Tumblr post or a Tumblr web link; the web link
     * key's value ends in post_weblink.
     */
    public static final String EXTRA_KEY_IS_TUMBLR_POST = "com.flurry.android.tumblr_post";
    public static final String EXTRA_KEY_IS_TUMBLR_WEBLINK = "com.flurry.android.post_weblink";

}
