/*
 * On a successful page of albums containing the photo, rebuilds the owning fragment's pickedAlbums
 * list from the album ids and passes the array to the info adapter; nothing happens once the
 * fragment is gone, or on a nonzero code or a null array.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

import java.util.ArrayList;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;

final class PhotoInfoSetsListener implements BatchListener<FlickrPhotoSet> {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoSetsListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onPageLoaded(final int id, final FlickrCursor cursor, final FlickrPhotoSet[] userData, final int resultCode) {
			final FlickrPhotoSet[] albumrefs = userData;
			if (PhotoInfoFragment.isFragmentGone(owner)) {
				return;
			}
			
			if (resultCode == 0 && albumrefs != null) {
				// Created on the first result and cleared later, so the list reflects only the
				// latest page; a null album entry records a null id in its place.
				if (owner.pickedAlbums == null) {
					owner.pickedAlbums = new ArrayList<String>();
				} else {
					owner.pickedAlbums.clear();
				}
				
				for (final FlickrPhotoSet entry : albumrefs) {
					owner.pickedAlbums.add(entry != null ? entry.getId() : null);
				}
				
				owner.infoAdapter.setAlbums(albumrefs);
			}
		}
	}
