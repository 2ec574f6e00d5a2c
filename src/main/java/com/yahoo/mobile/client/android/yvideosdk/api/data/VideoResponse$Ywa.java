package com.yahoo.mobile.client.android.yvideosdk.api.data;

// Analytics entry; no fields are mapped
public class VideoResponse$Ywa {
}
