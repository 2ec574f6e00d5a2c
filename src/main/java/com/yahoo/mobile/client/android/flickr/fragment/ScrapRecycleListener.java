package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;

import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;

/**
 * Listener for views moved to the scrap heap. Helps ensure that ListViews don't reuse images inappropriately.
 * 
 */
final class ScrapRecycleListener implements AbsListView.RecyclerListener
{
	ScrapRecycleListener(NotificationsFragment ignored) {}

	@Override
	public void onMovedToScrapHeap(View view)
	{
		// Views without a ViewHolder tag are skipped. Cancelling loads and clearing images keeps a
		// recycled row from showing the previous item's avatar or photo.
		ViewHolder holder = (ViewHolder)view.getTag();
		if (holder != null)
		{
			ImageLoader.cancelLoad(holder.avatar);
			holder.avatar.setImageBitmap(null);
			
			holder.photo.clear();
			holder.photo.setBitmap(null);
			
			holder.follow.reset();
			
			holder.join.reset();
		}
	}
}
