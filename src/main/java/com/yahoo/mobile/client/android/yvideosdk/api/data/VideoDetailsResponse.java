/*
 * Gson binding for one video's detail record: each field takes the JSON value whose key is named
 * in its @SerializedName annotation, so a Java field can be renamed freely as long as the
 * annotation stays. Keys missing from the payload leave reference fields null and primitive fields
 * at their defaults. Nested objects and arrays are filled through their own binding classes.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class VideoDetailsResponse {

    @SerializedName("id")
    String mId;

    @SerializedName("title")
    String mTitle;

    @SerializedName("description")
    String mDescription;

    @SerializedName("publish_time")
    String mPublishTime;

    @SerializedName("alias_name")
    String mAliasName;

    /**
     * Boxed Long rather than long, so a missing or JSON-null view_count stays null and can be told
     * apart from a real count of zero; mDuration below follows the same rule.
     */
    @SerializedName("view_count")
    Long mViewCount;

    @SerializedName("channels")
    String mChannels;

    @SerializedName("canonical_url")
    String mCanonicalUrl;

    @SerializedName("series_info")
    String mSeriesInfo;

    @SerializedName("copyright")
    String mCopyright;

    @SerializedName("duration")
    Long mDuration;

    /**
     * The Java name differs from the key; Gson goes by the annotation only, so JSON "hrefLang":
     * ["en","fr"] gives a two-element array here, and a missing key leaves it null.
     */
    @SerializedName("hrefLang")
    String[] mRefLanguage;

    @SerializedName("lms_license")
    String mLmsLicense;

    @SerializedName("streaming_url")
    String mStreamingUrl;

    @SerializedName("fairplay_content_key")
    String mFairplayContentKey;

    @SerializedName("preview_video_uuid")
    String mPreviewVideoUuid;

    /**
     * Primitive, so a payload without isEmbeddable reads as false rather than null.
     */
    @SerializedName("isEmbeddable")
    boolean mIsEmbeddable;

    @SerializedName("playcontext")
    PlayContextDetailsResponse mPlayContext;

    @SerializedName("credits")
    CreditsDetailsResponse[] mCredits;

    @SerializedName("tags")
    String[] mTags;

    @SerializedName("thumbnails")
    ThumbnailDetailsResponse[] mThumbnails;

    @SerializedName("nflplayers")
    NflPlayersDetailsResponse[] mNflPlayers;

    @SerializedName("nflteams")
    NflTeamsDetailsResponse[] mNflTeams;

    @SerializedName("provider")
    ProviderDetailsResponse mProvider;

    @SerializedName("provider_name")
    String mProviderName;

    @SerializedName("provider_object_ref")
    String mProviderObjectRef;

    @SerializedName("provider_publish_time")
    String mProviderPublishTime;

    @SerializedName("provider_id")
    String mProviderId;

    @SerializedName("beacons")
    String mBeacons;

    @SerializedName("ads")
    AdDetailsResponse mAds;

    @SerializedName("beacon_urls")
    String[] mBeaconUrls;

    @SerializedName("supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName("share_link")
    String mShareLink;

    @SerializedName("create_date")
    String mCreationDate;

    @SerializedName("tumblrpost")
    TumblrPost mTumblrPost;

    /**
     * Held as a raw Gson tree, so whatever structure the server sends is kept without a dedicated
     * mapping class.
     */
    @SerializedName("instrument")
    JsonObject mInstrument;

    @SerializedName("yahoo_media_live_video")
    String mYahooMediaLiveVideo;

    @SerializedName("show_name")
    String mShowName;

    @SerializedName("yahoo_media_preview_streams")
    String mYahooMediaPreviewStreams;

    @SerializedName("yahoo_media_closed_captions")
    String mYahooMediaClosedCaptions;

    @SerializedName("yahoo_media_streams")
    String mYahooMediaStreams;

    @SerializedName("yahoo_media_yvap_info")
    String mYahooMediaYvapInfo;

    @SerializedName("yahoo_media_video_apps_annotations")
    String mYahooMediaVideoAppsAnnotations;

    @SerializedName("yahoo_media_video_beacon")
    String mYahooMediaVideoBeacon;

    @SerializedName("yahoo_media_video_credits")
    String mYahooMediaVideoCredits;

    @SerializedName("yahoo_media_visual_seek")
    String mYahooMediaVisualSeek;

}
