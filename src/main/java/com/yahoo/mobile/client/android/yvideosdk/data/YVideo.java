/*
 * Abstract parcelable video record. Subclasses supply the metadata through the abstract nullable
 * getters, while the base class itself stores only a title, an untyped extras map and a video
 * source. Each of those three has a setter that returns this, so calls can be chained. builder()
 * hands out a builder with the primitive numeric and live fields already set.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class YVideo implements Parcelable {
    private String title;
    private Map extras;
    private VideoSource source;

    static {
        YVideo.class.getSimpleName();
    }

    public YVideo() {
    }

    /**
     * Starts a builder with rank, width, views and duration set to 0 and live set to false, so
     * these primitive fields have defined values even if the caller never sets them.
     */
    public static YVideoBuilderBase builder() {
        return (new YVideoBuilder()).setRank(0).setWidth(0).setViews(0).setLive(false).setDuration(0);
    }

    @Nullable
    public abstract String getId();

    @Nullable
    public abstract String getName();

    @Nullable
    public abstract String getDescription();

    @Nullable
    public abstract String getThumbnail();

    @Nullable
    public abstract String getImage();

    @Nullable
    public abstract String getOwner();

    @Nullable
    public abstract String getUploader();

    @Nullable
    public abstract String getChannel();

    @Nullable
    public abstract String getPublisher();

    /**
     * Primitive getters such as this one cannot return null, unlike the annotated ones; builder()
     * gives them 0 as a starting value.
     */
    public abstract int getRank();

    public abstract int getDuration();

    @Nullable
    public abstract String getSummary();

    @Nullable
    public abstract String getSlug();

    public abstract int getWidth();

    @Nullable
    public abstract List<String> getKeywords();

    @Nullable
    public abstract List<String> getCategory();

    @Nullable
    public abstract List<String> getCountries();

    @Nullable
    public abstract List<String> getAuthors();

    @Nullable
    public abstract List<String> getLabels();

    @Nullable
    public abstract Map<String, Double> getScores();

    @Nullable
    public abstract String getCopyright();

    @Nullable
    public abstract String getLink();

    @Nullable
    public abstract String getUrl();

    @Nullable
    public abstract String getStreamUrl();

    @Nullable
    public abstract String getPlaylist();

    public abstract int getViews();

    @Nullable
    public abstract String getRating();

    /**
     * Publish time is a boxed Long, so an absent value comes back as null rather than 0.
     */
    @Nullable
    public abstract Long getPublishTime();

    @Nullable
    public abstract String getAdUnit();

    @Nullable
    public abstract String getCaption();

    @Nullable
    public abstract String getSection();

    @Nullable
    public abstract String getRegion();

    @Nullable
    public abstract String getLanguage();

    public abstract boolean isLive();

    @Nullable
    public abstract String getAnnotation();

    @Nullable
    public abstract List<MarkerMetadata> getMarkers();

    @Nullable
    public abstract JsonObject getGsonData();

    @Nullable
    public abstract JSONObject getJsonData();

    /**
     * True only when getUrl() equals the fixed literal. Calling equals on the literal means a null
     * url gives false instead of throwing.
     */
    public final boolean isSpecialUrl() {
        return "a077000000IsurlAAB".equals(this.getUrl());
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    @Nullable
    public final Map getExtras() {
        return extras;
    }

    /**
     * The title is held by the base class and is separate from the abstract getName; returning
     * this allows chains such as setTitle(t).setSource(s).
     */
    public final YVideo setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The map reference is stored exactly as given, raw-typed and without a copy, so later changes
     * by the caller show through getExtras.
     */
    public final YVideo setExtras(Map extras) {
        this.extras = extras;
        return this;
    }

    @Nullable
    public final VideoSource getSource() {
        return source;
    }

    public final YVideo setSource(VideoSource source) {
        this.source = source;
        return this;
    }
}
