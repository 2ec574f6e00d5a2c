/*
 * Gson binding for the whole video response, plus its conversion into VideoData objects.
 * getVideosList walks query.results.mediaObj and builds at most one VideoData per non-null entry
 * through VideoDataBuilder. Entries with a non-OK status keep only id and status; the rest take
 * fields from meta, the first stream, metrics and yvap, and any of these without meta are dropped.
 * getInstrumentString returns the results' instrument tree as JSON text, and private helpers
 * handle thumbnails, credit strings and the ad rule result.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.support.annotation.VisibleForTesting;

import com.android.volley.toolbox.m;
import com.edmodo.cropper.a.a_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoData;
import com.yahoo.mobile.client.android.yvideosdk.data.VideoDataBuilder;
import com.yahoo.mobile.client.android.yvideosdk.util.ThumbnailTagResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// POJO used to capture the returned video JSON from the Gson parser
public class VideoResponse {

    /**
     * Compared as a string against each entry's status code, so "100" passes while "200" or a null
     * code counts as not OK.
     */
    public static final String SAPI_OK = "100";
    private static final String TAG = VideoResponse.class.getSimpleName();

    @SerializedName("query")
    VideoResponse$Query query;

    /**
     * Returns a fresh list, never null, which is empty when isValidResponse is false; the two
     * parameters are used only as extra arguments to the streaming URL call.
     */
    public List<VideoData> getVideosList(m httpStack, Location location) {


        List<VideoData> videoDataList = new ArrayList<>();

        if (isValidResponse()) {

            // Null array elements are skipped, so the list can be shorter than mediaObj; for
            // example [obj, null, obj] yields at most two entries.
            for (VideoResponse$MediaObj eachMediaObj : query.results.mediaObj) {
                if (eachMediaObj != null) {
                    VideoDataBuilder builder = VideoData.builder();

                    builder.setId(eachMediaObj.id);

                    // If the status is not SAPI_OK, the entry is added with its status only
                    if (eachMediaObj.status != null) {
                        builder.setStatusMessage(eachMediaObj.status.msg);
                        builder.setStatusCode(eachMediaObj.status.code);
                        // A null status skips this check entirely, so the entry is processed like
                        // an OK one.
                        if (!SAPI_OK.equals(eachMediaObj.status.code)) {
                            videoDataList.add(builder.build());
                            continue;
                        }
                    }

                    // Past the status check, an entry whose meta is null is never added to the
                    // list, not even with its id.
                    if (eachMediaObj.meta != null) {
                        builder.setTitle(eachMediaObj.meta.title);
                        builder.setThumbnailUrl(getThumbnailUrl(eachMediaObj.meta));
                        builder.setDuration(eachMediaObj.meta.duration);
                        builder.setShowName(eachMediaObj.meta.showName);
                        // Default of 0; replaced below only when a first stream exists.
                        builder.setLiveFlag(0);
                        builder.setLiveState(eachMediaObj.meta.liveState);
                        builder.setPublishTime(eachMediaObj.meta.publishTime);

                        // midrollAdpodDur is a primitive, so a missing key arrives here as 0,
                        // never null.
                        builder.setMidrollAdpodDuration(Long.valueOf(eachMediaObj.meta.midrollAdpodDur));

                        builder.setDescription(eachMediaObj.meta.description);

                        if (eachMediaObj.meta.provider != null) {
                            builder.setProviderName(eachMediaObj.meta.provider.name);
                            builder.setProviderId(eachMediaObj.meta.provider.providerId);
                        }

                        // Each credit string is split on commas, so "A,B" becomes [A, B]; a null
                        // credit field gives a null list.
                        if (eachMediaObj.meta.credits != null) {
                            builder.setFeaturedArtists(optStringList(eachMediaObj.meta.credits.featuredArtists));
                            builder.setDirectors(optStringList(eachMediaObj.meta.credits.director));
                            builder.setMainArtists(optStringList(eachMediaObj.meta.credits.mainArtists));
                            builder.setLabels(optStringList(eachMediaObj.meta.credits.label));
                        }

                        // Only streams[0] supplies the URL, CDN, live flag and rc mode; the other
                        // streams reach VideoData only through setStreams after build.
                        if (eachMediaObj.streams != null && eachMediaObj.streams.length > 0
                                && eachMediaObj.streams[0] != null) {
                            // host and path are joined with no separator, so host "H" and path
                            // "/P" pass "H/P" on, together with the entry id and both method
                            // parameters.
                            builder.setStreamingUrl(
                                a_2.a(eachMediaObj.streams[0].host + eachMediaObj.streams[0].path,
                                            eachMediaObj.id, httpStack, location));

                            builder.setCdn(eachMediaObj.streams[0].cdn);
                            builder.setLiveFlag(eachMediaObj.streams[0].live ? 1 : 0);
                            builder.setRcMode(eachMediaObj.streams[0].rcmode == null ? "none" : eachMediaObj.streams[0].rcmode);
                        }

                        if (eachMediaObj.metrics != null) {
                            builder.setIsrc(eachMediaObj.metrics.isrc);
                        }

                        if (eachMediaObj.yvap != null) {
                            builder.setCategory(eachMediaObj.yvap.category);
                            builder.setAdBreaks(eachMediaObj.yvap.adBreaks);
                            builder.setAdTargeting(eachMediaObj.yvap.adTargeting);

                            if (eachMediaObj.yvap.adrules != null
                                    && eachMediaObj.yvap.adrules.adResponse != null) {
                                builder.setAdResponse(eachMediaObj.yvap.adrules.adResponse);
                            }

                            // The Gson result tree is converted to an org.json JSONObject for the
                            // builder; if conversion fails, the helper returns null and that null
                            // is what gets set.
                            if (eachMediaObj.yvap.adrules != null
                                    && eachMediaObj.yvap.adrules.result != null) {
                                JSONObject result = getJSONResultFromJsonResult(eachMediaObj.yvap.adrules.result);
                                builder.setAdRulesResult(result);

                                if (eachMediaObj != null && eachMediaObj.yvap.adrules.result != null) {
                                    builder.setAdRulesResult(result);

                                    if (eachMediaObj.yvap.adrules.result != null) {
                                        // adList is read from the original Gson tree, not from the
                                        // converted JSONObject, so a failed conversion above does
                                        // not stop spaceId and lmsId from being read.
                                        JsonElement adList = eachMediaObj.yvap.adrules.result.get("adList");
                                        if (adList != null) {
                                            // Nothing in this method catches such an exception, so
                                            // it escapes getVideosList and no list is returned for
                                            // any entry.
                                            JsonArray array = adList.getAsJsonArray();
                                            if (array != null && array.size() > 0) {
                                                // An empty adList array is skipped; a
                                                // non-array or non-object element makes the getAs
                                                // calls throw.
                                                JsonObject jsonObject = array.get(0).getAsJsonObject();
                                                if (jsonObject != null) {
                                                    JsonElement adKey = jsonObject.get("key");

                                                    if (adKey != null) {
                                                        JsonObject keyObj = adKey.getAsJsonObject();
                                                        if (keyObj != null) {
                                                            // A missing spaceId or lmsId is left unset.
                                                            if (keyObj.has("spaceId")) {
                                                                builder.setSpaceId(keyObj.get("spaceId").getAsString());
                                                            }
                                                            if (keyObj.has("lmsId")) {
                                                                builder.setLmsId(keyObj.get("lmsId").getAsString());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        VideoData videoData = builder.build();

                        // Unlike the check above, this does not require streams[0] to be non-null;
                        // it attaches the whole streams array and the closedCaptions array, which
                        // may be null.
                        if (eachMediaObj.streams != null && eachMediaObj.streams.length > 0) {
                            videoData.setStreams(eachMediaObj.streams).setClosedCaptions(eachMediaObj.closedCaptions);
                        }

                        videoDataList.add(videoData);
                    }
                }
            }
        }

        return videoDataList;
    }

    /**
     * Serializes the raw instrument tree back to JSON text; returns null when query, results or
     * instrument is missing, and does not depend on mediaObj.
     */
    public String getInstrumentString() {
        if (query != null && query.results != null && query.results.instrument != null) {
            return query.results.instrument.toString();
        }

        return null;
    }

    /**
     * Round-trips the Gson tree through its JSON text into an org.json JSONObject; a null argument
     * or a parse failure throws inside the try, and both are swallowed so null is returned.
     */
    @VisibleForTesting
    JSONObject getJSONResultFromJsonResult(JsonObject jsonObject) {
        JSONObject result = null;
        try {
            result = new JSONObject(jsonObject.toString());
        } catch (JSONException | NullPointerException e) {}

        return result;
    }

    /**
     * Gate for getVideosList: true only when query, results and mediaObj are all non-null and
     * mediaObj has at least one element, even if every element is null.
     */
    boolean isValidResponse() {
        if (query == null || query.results == null || query.results.mediaObj == null
                || query.results.mediaObj.length == 0) {
            return false;
        }

        return true;
    }

    // Picks the resized thumbnail whose tag matches the resolved one, else the first resized thumbnail
    private String getThumbnailUrl(VideoResponse$Meta eachMetaData) {
        // When resizedThumbnails is null or empty, the plain meta thumbnail string is returned
        // instead.
        if (eachMetaData.resizedThumbnails != null && eachMetaData.resizedThumbnails.length > 0) {
            String defaultCdnThumbnailUrl = eachMetaData.resizedThumbnails[0].mUrl;

            // With a single resized thumbnail, or a null URL on the first one, that first URL,
            // possibly null, is returned without consulting the tag.
            if (defaultCdnThumbnailUrl != null && eachMetaData.resizedThumbnails.length > 1) {
                // The resolved tag is turned into text and matched case-insensitively against each
                // mTag, so "LARGE" matches "large"; the first match in array order wins, entry 0
                // included.
                String thumbnailSize = String.valueOf(ThumbnailTagResolver.getThumbnailTag());

                for (ThumbnailDetailsResponse eachThumbnail : eachMetaData.resizedThumbnails) {
                    if (thumbnailSize.equalsIgnoreCase(eachThumbnail.mTag)) {
                        return eachThumbnail.mUrl;
                    }
                }

                return defaultCdnThumbnailUrl;
            } else {
                return defaultCdnThumbnailUrl;
            }
        }

        return eachMetaData.thumbnail;
    }

    /**
     * Helper method to turn a comma-separated string into a list.
     * Used for parsing comma separated strings within credits information.
     */
    @VisibleForTesting
    static List<String> optStringList(String optStringValue) {
        // split does not trim and drops trailing empty pieces, so "A, B,," gives ["A", " B"]; the
        // list comes from Arrays.asList and is fixed-size, so callers cannot add or remove items.
        return optStringValue != null ? Arrays.asList(optStringValue.split(",")) : null;
    }

}
