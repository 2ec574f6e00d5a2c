package com.yahoo.mobile.client.android.yvideosdk.api.data;

// Beacon entry; no fields are mapped
public class VideoResponse$Beacon {
}
