/*
 * Builds the list of asset URLs to cache for one ad frame of an AdController. It returns an empty
 * list when the controller or frame is missing or the frame's caching type is STREAM_ONLY.
 * Otherwise it takes URLs from exactly one source: the frame's whitelist; native image, video and
 * VAST assets when binding is 7; or else the VAST media file, the display URL and JSON content
 * fields. Outside the whitelist branch, empty URLs and URLs that exactly match the blacklist are
 * dropped, and the helpers return null when nothing usable is found.
 */
package com.flurry.android.impl.ads.cache;

import android.text.TextUtils;

import com.flurry.android.impl.ads.controller.AdController;
import com.flurry.android.impl.ads.protocol.v14.AdFrame;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.protocol.v14.NativeAssetType;
import com.flurry.android.impl.ads.vast.VASTManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetFinder {
    // Paths into the frame's JSON content, nested fields separated by '-'
    private static final String[] kContentFieldsToCache = {
        
    };
    
    /**
     * The early exits return the immutable shared empty list; only the final return gives a new
     * mutable list.
     */
    public static List<String> getCacheableAssetUrlsForAdFrame(AdController adController, int adFrameIndex) {
        if (adController == null) return Collections.emptyList();
        
        AdFrame currentFrame = adController.getAdFrameAtIndex(adFrameIndex);
        if (currentFrame == null) return Collections.emptyList();
        
        CachingType cachingType = CachingType.fromInteger(currentFrame.cachingEnum);
        // If fromInteger yields null, equals on the constant returns false, so caching goes ahead.
        if (CachingType.STREAM_ONLY.equals(cachingType)) {
            return Collections.emptyList();
        }
        
        List<String> cacheableAssets = new ArrayList<String>();
        // A non-empty whitelist wins over every other source, and its entries skip the blacklist
        // check; only null or empty strings are dropped.
        if (currentFrame.cacheWhitelistedAssets != null &&
                currentFrame.cacheWhitelistedAssets.size() > 0) {
            for (String whiteListAsset : currentFrame.cacheWhitelistedAssets) {
                if (!TextUtils.isEmpty(whiteListAsset)) {
                    cacheableAssets.add(whiteListAsset);
                }
            }
        } else if (currentFrame.binding == 7) {
            for (NativeAsset nativeAsset : adController.getNativeAdAssets()) {
                if (NativeAssetType.IMAGE.equals(nativeAsset.type) ||
                        NativeAssetType.VIDEO.equals(nativeAsset.type) ||
                        NativeAssetType.VAST_VIDEO.equals(nativeAsset.type)) {
                    
                    // Each VAST video asset adds the same frame-level media URL, since the list
                    // does not remove duplicates.
                    String url = NativeAssetType.VAST_VIDEO.equals(nativeAsset.type) ? getVASTUrl(adController, adFrameIndex) : nativeAsset.value;
                    
                    if (!TextUtils.isEmpty(url) && !isBlacklisted(currentFrame.cacheBlacklistedAssets, url)) {
                        cacheableAssets.add(url);
                    }
                }
            }
        } else {
            // VAST media file
            String url = getVASTUrl(adController, adFrameIndex);
            // The media file, display URL and content fields are checked in that order, so the
            // list keeps that order.
            if (!TextUtils.isEmpty(url) && !isBlacklisted(currentFrame.cacheBlacklistedAssets, url)) {
                cacheableAssets.add(url);
            }
            // video
            url = getUrlFromDisplay(currentFrame);
            // Non-null only when binding is 3, so for other bindings this adds nothing.
            if (!TextUtils.isEmpty(url) && !isBlacklisted(currentFrame.cacheBlacklistedAssets, url)) {
                cacheableAssets.add(url);
            }
            // A content path that is missing or fails to parse contributes nothing.
            for (String contentFieldPath : kContentFieldsToCache) {
                url = getUrlFromContentField(currentFrame, contentFieldPath);
                if (!TextUtils.isEmpty(url) && !isBlacklisted(currentFrame.cacheBlacklistedAssets, url)) {
                    cacheableAssets.add(url);
                }
            }
        }
        return cacheableAssets;
    }
    
    /**
     * A null result, when the frame has no VAST data, is skipped by callers as an empty URL.
     */
    private static String getVASTUrl(AdController adController, int adFrameIndex) {
        VASTManager vastManager = adController.getVASTData(adFrameIndex);
        return vastManager != null ? vastManager.getMediaFileUrl() : null; 
    }
    
    /**
     * The match is exact and case-sensitive, e.g. ["a.mp4"] blocks "a.mp4" but not "A.mp4"; a null
     * list or empty url returns false.
     */
    private static boolean isBlacklisted(List<String> blacklistedUrls, String url) {
        if (blacklistedUrls == null) return false;
        if (!TextUtils.isEmpty(url)) {
            for (String blacklistedUrl : blacklistedUrls) {
                if (url.equals(blacklistedUrl)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private static String getUrlFromDisplay(AdFrame adFrame) {
        if (adFrame == null ||
                adFrame.display == null ||
                adFrame.binding != 3 /*VIDEO*/) return null;
        return adFrame.display;
    }
    
    private static String getUrlFromContentField(AdFrame adFrame, String pathToUrl) {
        if (adFrame == null ||
                TextUtils.isEmpty(pathToUrl) ||
                adFrame.content == null) return null;
        
        // Turns an empty value into null, so callers see a single "no URL" result.
        String url = getJSONValueIfExists(adFrame.content, pathToUrl);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return null;
    }
    
    private static String getJSONValueIfExists(String jsonString, String path) {
        if (TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(path)) return null;
        String value = "";
        try {
            String currentJson = jsonString;
            // Splits on '-' and trims the whitespace around it, e.g. "video - url" gives the
            // fields video and url.
            List<String> fields = Arrays.asList(path.split("\\s*-\\s*"));
            
            for (String field : fields) {
                // A non-empty intermediate value that is not a JSON object makes this throw, so
                // the lookup returns null.
                JSONObject jsonObject = new JSONObject(currentJson);
                // getString throws JSONException on a missing key, which ends the walk with null.
                value = jsonObject.getString(field);
                // An empty value keeps the current object, e.g. {"a":"","b":"x"} with path a-b
                // returns "x".
                currentJson = TextUtils.isEmpty(value) ? currentJson : value;
            }
            
            // Returns the last field's value, which may be empty.
            return value;

        } catch (JSONException e) {
        }
        return null;
    }
}
