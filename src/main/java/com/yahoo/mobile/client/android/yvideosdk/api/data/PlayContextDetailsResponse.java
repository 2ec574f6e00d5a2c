/*
 * Gson target holding the play-context node found under "playcontext_node".
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class PlayContextDetailsResponse
{
    @SerializedName("playcontext_node")
    PlayContextNodeDetailsResponse mPlayContextNode;
}
