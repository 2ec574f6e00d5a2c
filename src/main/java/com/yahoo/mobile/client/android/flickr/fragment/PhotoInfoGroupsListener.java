/*
 * Receives a loaded page of groups for the photo and passes the array to the owning fragment's
 * info adapter, but only when the fragment is still present, the result code is zero and the array
 * is not null.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;

final class PhotoInfoGroupsListener implements BatchListener<FlickrGroup> {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoGroupsListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onPageLoaded(final int id, final FlickrCursor cursor, final FlickrGroup[] userData, final int resultCode) {
			final FlickrGroup[] groupMembers = userData;
			if (PhotoInfoFragment.isFragmentGone(owner)) {
				return;
			}
			
			// The page id and cursor are not used here.
			if (resultCode == 0 && groupMembers != null) {
				owner.infoAdapter.setGroups(groupMembers);
			}
		}
	}
