/*
 * Gson target for one channel entry of a channel response, mapping each JSON key named in
 * @SerializedName onto a package-visible field. RelatedVideosResponse reads mVideos and
 * mInstrument directly from the same package. Keys missing from the JSON leave fields at their
 * Java defaults: null for strings and arrays, false for flags and 0 for the follow count.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class ChannelDetailsResponse
{
    @SerializedName("homerun_logo")
    String mHomeRunLogo;

    @SerializedName("list_query_rules")
    String mListQueryRules;

    @SerializedName("is_logical")
    boolean mIsLogical;

    @SerializedName("sort_options")
    String[] mSortOptions;

    @SerializedName("brand_logo_new")
    String mBrandLogoNew;

    /**
     * Each element becomes one VideoData in RelatedVideosResponse.getRelatedVideosList; a null or
     * empty array yields no videos for the channel.
     */
    @SerializedName("videos")
    VideoDetailsResponse[] mVideos;

    @SerializedName("name")
    String mName;

    @SerializedName("description")
    String mDescription;

    @SerializedName("brand_name")
    String mBrandName;

    @SerializedName("source_type")
    String mSourceType;

    @SerializedName("brand_banner")
    String mBrandBanner;

    @SerializedName("nav_badge_new")
    boolean mIsNavBadgeNew;

    @SerializedName("alias_name")
    String mAlias;

    /**
     * Returned as-is by RelatedVideosResponse.getInstrumentString for the first channel result.
     */
    @SerializedName("instrument")
    String mInstrument;

    @SerializedName("id")
    String mId;

    @SerializedName("brand_logo")
    String mBrandLogo;

    @SerializedName("displayShowName")
    boolean mShowAsName;

    @SerializedName("is_featured")
    boolean mIsFeatured;

    @SerializedName("canonical_url")
    String mCanonicalUrl;

    @SerializedName("region")
    String mRegion;

    @SerializedName("last_modified")
    String mLastModified;

    @SerializedName("default_parent_channel")
    String mDefaultParentChannel;

    @SerializedName("space_id")
    String mSpaceId;

    @SerializedName("series_info")
    String mSeriesInfo;

    @SerializedName("is_visible")
    boolean mIsVisible;

    @SerializedName("supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName("dock_logo")
    String mDockLogo;

    @SerializedName("lang")
    String mLanguage;

    @SerializedName("cast_crew")
    String mCastList;

    @SerializedName("ads_types")
    String mAdsTypes;

    @SerializedName("is_category")
    boolean mIsCategory;

    @SerializedName("follow_count")
    int mFollowCount;

    @SerializedName("tags")
    String mTags;
}
