/*
 * Handles the result of loading a photo's details: on a zero result code with the fragment still
 * present, it gives the FlickrPhoto to the info adapter and records on the fragment whether it is
 * a video and its owner's NSID.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import com.yahoo.mobile.client.android.flickr.cache.ResultListener;

final class PhotoInfoLoadListener implements ResultListener {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoLoadListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

	    /**
	     * {@inheritDoc}
	     */
		@Override
		public final void onResult(final Object result, final int resultCode) {
			final FlickrPhoto photo = (FlickrPhoto) result;
			if (resultCode == 0 && !PhotoInfoFragment.isFragmentGone(owner)) {
				if (photo != null && owner.infoAdapter != null) {
					owner.infoAdapter.setPhoto(photo);
					
					owner.isVideo = photo.isVideo();
					// The owner id becomes null when the photo has no owner object.
					owner.ownerId = (photo.getOwner() == null ? null : photo.getOwner().getNsid());
				}
			}
		}
	}
