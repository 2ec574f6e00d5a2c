/*
 * Gson binding for credit names; each field is one raw string that VideoResponse splits on commas
 * into a list.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class VideoResponse$Credits {
    @SerializedName("main_artists")
    String mainArtists;
    @SerializedName("label")
    String label;
    @SerializedName("director")
    String director;
    @SerializedName("featured_artists")
    String featuredArtists;
}
