package com.yahoo.mobile.client.android.flickr.fragment;

import android.location.Location;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;

import java.util.List;

/**
 * Receives the upload from the media upload fragment
 */
public interface MediaUploadHost
{
	/**
	 * userId is null without an active account. flags come from PrivacyLevel.getFlags(). shareIds
	 * holds code and token pairs and is empty for private uploads.
	 */
	void upload(
			FlickrDataHub hub,
			String userId,
			String[] photosetIds,
			String title,
			String description,
			String tags,
			int flags,
			List<Pair<Integer, String>> shareIds,
			LocationInfo locationInfo,
			UploadState metrics);

	Location getLocation();

	/**
	 * Called once the upload screen's views exist, so the host can show the thumbnails of the
	 * items being uploaded.
	 */
	void refreshThumbnails();

	void clearLocation();
}
