/*
 * After the people-tag queue reports a zero result, asks the data hub's people-tags cache to load
 * the owner's photo query again, delivering the result to the fragment's person listener.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.cache.TagQueueObserver;

final class PhotoInfoRefreshListener implements TagQueueObserver {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoRefreshListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

	    /**
	     * {@inheritDoc}
	     */
		@Override
		public final void onResult(final int resultCode) {
			// Skips the reload on a nonzero code, with no data hub, or when the fragment has no
			// activity.
			if (resultCode != 0 || owner.dataHub == null || owner.getActivity() == null) {
				return;
			}
		
			owner.dataHub.photoPeopleTagsCache.getOrLoad(owner.photoQuery, true, owner.personListener);	
		}
	}
