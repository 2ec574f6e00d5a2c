/*
 * Gson target for a Tumblr post reference: ids, blog name, reblog key and URLs, kept as strings
 * except the post id.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class TumblrPost
{
        /**
         * Boxed, so an absent post_id stays null rather than 0.
         */
        @SerializedName("post_id")
        Long mPostId;

        @SerializedName("guid")
        String mGuid;

        @SerializedName("blog_name")
        String mBlogName;

        @SerializedName("reblog_key")
        String mReBlogKey;

        @SerializedName("post_url")
        String mPostUrl;

        @SerializedName("blog_uuid")
        String mBlogUuid;

        @SerializedName("blog_url")
        String mBlogUrl;
}
