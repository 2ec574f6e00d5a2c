/*
 * Wraps one protocol NativeAsset and exposes its fields read-only to the ad-unit layer. The
 * constructor rejects null, so every getter can read the wrapped asset directly. It maps the
 * protocol asset type to the public FlurryAdNativeAssetType and turns embedded landing URL JSON
 * entries into EmbeddedLandingUrl objects.
 */
package com.flurry.android.internal;

import com.flurry.android.ads.FlurryAdNativeAssetType;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class FlurryInternalAdNativeAsset {
    private static final String URL = "url";
    private static final String INDEX = "index";
    private static final String LABEL = "label";
    private static final String LANDING_PAGE = "landingPage";

    private NativeAsset fAsset;

    public FlurryInternalAdNativeAsset(NativeAsset nativeAsset) {
        if(nativeAsset == null) {
            throw new IllegalArgumentException("NativeAsset cannot be null.");
        }

        fAsset = nativeAsset;
    }

    public final String getName() {
        return fAsset.name;
    }

    /**
     * String, image and video assets return their raw value, and any other type returns null.
     */
    public final String getValue() {
        String value;
        switch (fAsset.type) {
            case STRING:
                value = fAsset.value;
                break;
            case IMAGE:
                value = fAsset.value;
                break;
            case VIDEO:
                value = fAsset.value;
                break;
            default:
                value = null;
        }
        return value;
    }

    /**
     * Only STRING and IMAGE map to a public type, and VIDEO and every other type give null, so a
     * video asset has a value from getValue but no type from this method.
     */
    public final FlurryAdNativeAssetType getType() {
        final FlurryAdNativeAssetType type;

        switch (fAsset.type) {
            case STRING:
                type = FlurryAdNativeAssetType.TEXT;
                break;
            case IMAGE:
                type = FlurryAdNativeAssetType.IMAGE;
                break;
            default:
                type = null;
        }

        return type;
    }

    public final int getWidth() {
        return fAsset.width;
    }

    public final int getHeight() {
        return fAsset.height;
    }

    /**
     * Builds a new list on each call, with one EmbeddedLandingUrl per JSON entry, in order.
     * Missing keys fall back to org.json defaults: 0 for index and an empty string for the rest.
     * For example, {"index":2,"url":"u"} gives index 2, url "u", and an empty label and landing
     * page.
     */
    public final List<SponsoredAdInternal.EmbeddedLandingUrl> getEmbeddedLandingUrls() {
        int size = fAsset.embeddedLandingUrls.size();

        List<SponsoredAdInternal.EmbeddedLandingUrl> embeddedLandingUrls = new ArrayList<>(size);

        for (int i = 0; i < size; i++){
            JSONObject json = fAsset.embeddedLandingUrls.get(i);

            int index = json.optInt(INDEX);
            String label = json.optString(LABEL);
            String landingPageUrl = json.optString(LANDING_PAGE);
            String url = json.optString(URL);

            embeddedLandingUrls.add(
                    new SponsoredAdInternal.EmbeddedLandingUrl(index, label, landingPageUrl, url));
        }

        return embeddedLandingUrls;
    }

    public final Map<String, String> getParams() {
        return fAsset.params;
    }
}
