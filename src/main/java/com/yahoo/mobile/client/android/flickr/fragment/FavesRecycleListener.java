/*
 * When the list recycles a row, cancels the pending image load for that row's ImageView so it is
 * not filled by an old request. Rows whose tag is null are skipped.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.flickr.adapter.ImageRowHolder;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;

final class FavesRecycleListener implements AbsListView.RecyclerListener {

	FavesRecycleListener(FavesFragment fragment) { }

	@Override
	public final void onMovedToScrapHeap(final View v) {
		final ImageRowHolder holder = (ImageRowHolder) v.getTag();
		if (holder != null) {
			ImageLoader.cancelLoad(holder.imageView);
		}
	}
}
