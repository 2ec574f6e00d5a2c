/*
 * Keeps one shared cache of at most seven avatar bitmaps keyed by blog name, and fills an
 * ImageView from it. A miss starts a fetch through TumblrOAuthService, whose success callback
 * stores the bitmap and then shows it. The LinkedHashMap's insertion order decides eviction: the
 * oldest entry goes first.
 */
package com.flurry.android.impl.ads.tumblr.oauth.tumblroauth;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AvatarLocalCache {

	/**
	 * Eviction keeps the size at this limit, so adding an eighth distinct name drops the first one
	 * inserted.
	 */
	private static final int maxBitmapStored = 7;
	private static AvatarLocalCache fInstance = null;
	/**
	 * Default LinkedHashMap keeps insertion order, and reads do not reorder it.
	 */
	private LinkedHashMap<String, Bitmap> fLocalAvatar = null;

	private AvatarLocalCache() {
		fLocalAvatar = new LinkedHashMap<String, Bitmap>();
	}

	public static AvatarLocalCache getInstance() {
		if (fInstance == null) { 
			fInstance = new AvatarLocalCache();
		}
		return fInstance;
	}

	public void setAvatarForUrl(final String blogName, final ImageView view) {
		// A name mapped to null counts as a miss and triggers a new fetch.
		if (fLocalAvatar.get(blogName) != null) {
			view.setImageBitmap(fLocalAvatar.get(blogName));
		} else {
			this.fetchAvatarForUrl(blogName, view);
		}
	}

	private void fetchAvatarForUrl(final String blogName, final ImageView view) {
		TumblrOAuthService.fetchAvatar(blogName, new AvatarRequest.AvatarResponseListener() {

			@Override
			public void onAvatarResponseSuccess(Bitmap bitmap) {
				// Caching happens even when the view is null.
				cacheImage(blogName, bitmap);

				if (view != null) {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onAvatarResponseFailure() {
				// NOOP
			}
		});
	}

	public void cacheImage(String blogName, Bitmap bitmap) {
		fLocalAvatar.put(blogName, bitmap);
		// Example: with seven entries, a new name makes the size eight, so the iterator's first
		// entry is removed, leaving seven. Re-putting an existing name keeps its old position and
		// the size, so nothing is evicted.
		if (fLocalAvatar.size() > maxBitmapStored) {
			Iterator it = fLocalAvatar.entrySet().iterator();
			if (it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
				fLocalAvatar.remove(pairs.getKey());
			}
		}

	}

	public void clearAllAvatar() {
		fLocalAvatar.clear();
	}

}
