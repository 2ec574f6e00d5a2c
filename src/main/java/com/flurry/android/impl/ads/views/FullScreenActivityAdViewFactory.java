/*
 * Chooses and builds the view that shows an ad's content in the full-screen activity.
 * getContentType classifies a request from its URL and ad object. getAdView either takes a type
 * from the caller or asks getContentType, then constructs the matching view. Types with no view
 * built here give null, so callers must be ready for a null view.
 */
package com.flurry.android.impl.ads.views;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.flurry.android.impl.ads.adobject.IAdObject;
import com.flurry.android.impl.ads.adobject.NativeAdObject;
import com.flurry.android.impl.ads.customtabs.CustomTabsActivityHelper;
import com.flurry.android.impl.ads.video.ads.VideoAd;
import com.flurry.android.impl.ads.video.ads.VideoAdFactory;
import com.flurry.android.impl.ads.video.ads.VideoAdType;
import com.flurry.android.impl.ads.views.AdViewBase.AdViewCallback;
import com.flurry.android.impl.core.util.UriUtils;

/**
 * Factory for building views for the FullScreenActivity
 */

public final class FullScreenActivityAdViewFactory {

    /**
     * Kinds of content the full-screen activity can show. getContentType returns UNKNOWN only when
     * the context or the ad object is null.
     */
    public enum ContentType {
        AD_UNITY_VIEW,
        VIDEO,
        NATIVE_VIDEO,
        CUSTOM_TAB,
        WEB_VIEW,
        UNKNOWN,
    }

    /**
     * Yields null for CUSTOM_TAB and UNKNOWN, and for WEB_VIEW unless isTumblrWebViewEnabled is
     * true. A VideoAdFactory result of null is also returned as null.
     */
    public static AdViewBase getAdView(Context context, IAdObject adObject, String urlString,
            final AdViewCallback callback, boolean isTumblrWebViewEnabled, ContentType contentType) {

        // A non-null type skips classification entirely. With null, the URL decides; for example,
        // an empty URL becomes AD_UNITY_VIEW.
        if (contentType == null) {
            contentType = getContentType(context, adObject, urlString);
        }

        AdViewBase adView = null;
        if (ContentType.AD_UNITY_VIEW == contentType) {
            adView = new AdUnityView(context, adObject, callback);
        } else if (contentType == ContentType.VIDEO) {
            // A native video ad takes precedence over an MRAID one, and any other ad plays as
            // clips. So an MRAID ad that is also a native video gets the native player.
            VideoAdType type = adObject instanceof NativeAdObject
                    && ((NativeAdObject) adObject).isVideoAd()
                            ? VideoAdType.VIDEO_AD_TYPE_NATIVE
                            : adObject.getAdController().isMraidAd()
                                    ? VideoAdType.VIDEO_AD_TYPE_MRAID
                                    : VideoAdType.VIDEO_AD_TYPE_CLIPS;
            VideoAd videoAd = VideoAdFactory.create(context, type, adObject, callback);
            adView = videoAd;
            // The URL is parsed before the checks below, so it is parsed even when the URI is
            // never set.
            Uri vidUri = Uri.parse(urlString);
            // If a native video has already completed, do not load the uri
            if (type != VideoAdType.VIDEO_AD_TYPE_NATIVE
                    || !adObject.getAdController().getVideoState().isVideoCompletedHit()) {
                // Guards against a null result from VideoAdFactory.create; no URI is set then.
                if (null != videoAd) {
                    videoAd.setVideoUri(vidUri);
                }
            }
        } else if (contentType == ContentType.NATIVE_VIDEO) {
            VideoAd videoAd = VideoAdFactory.create(context, VideoAdType.VIDEO_AD_TYPE_NATIVE,
                    adObject, callback);
            adView = videoAd;
            Uri uri = Uri.parse(urlString);
            // This branch is always native, so only the completion check decides whether the URI
            // is loaded.
            if (!adObject.getAdController().getVideoState().isVideoCompletedHit()) {
                if (null != videoAd) {
                    videoAd.setVideoUri(uri);
                }
            }
        } else if (contentType == ContentType.WEB_VIEW) {
            if (isTumblrWebViewEnabled) {
                adView = new BasicWebView(context, urlString, adObject, callback);
            }
        }

        return adView;
    }

    /**
     * Checks run in a fixed order and the first match wins: empty URL, video URL, native video
     * with a file: URL, the web view fallbacks, and otherwise a custom tab.
     */
    public static ContentType getContentType(Context context, IAdObject adObject, String urlString) {
        ContentType contentType = ContentType.UNKNOWN;
        // A null context or null ad object leaves the result as UNKNOWN.
        if (context != null && adObject != null) {
            if (TextUtils.isEmpty(urlString)) {
                contentType = ContentType.AD_UNITY_VIEW;
            } else if (UriUtils.isVideoUrl(urlString)) {
                contentType = ContentType.VIDEO;
            } else if (adObject instanceof NativeAdObject &&
                    ((NativeAdObject) adObject).isVideoAd() && urlString.startsWith("file:") ) {
                contentType = ContentType.NATIVE_VIDEO;
            } else if (adObject.getAdController().isMraidAd() || !CustomTabsActivityHelper.isCustomTabsAvailable(context) || Build.VERSION.SDK_INT < 16) {
                contentType = ContentType.WEB_VIEW;
            } else {
                contentType = ContentType.CUSTOM_TAB;
            }
        }

        return contentType;
    }
}
