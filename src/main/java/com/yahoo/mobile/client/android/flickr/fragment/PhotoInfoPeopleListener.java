/*
 * Keeps the owning fragment's list of tagged people in step with loaded pages: a zero result code
 * rebuilds pickedPeople from the page's NSIDs and updates the adapter, while a result code of one
 * removes the current user from both and invalidates the photo's people-tags cache entry.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.ArrayList;

import com.yahoo.mobile.client.android.flickr.cache.BatchListener;

final class PhotoInfoPeopleListener implements BatchListener<FlickrPerson> {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoPeopleListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onPageLoaded(final int id, final FlickrCursor cursor, final FlickrPerson[] userData, final int resultCode) {
			final FlickrPerson[] people = userData;
			if (PhotoInfoFragment.isFragmentGone(owner)) {
				return;
			}

			if (resultCode == 0 && people != null) {
				// The list is created on first use and cleared afterwards, so it holds only the
				// latest page; a null entry adds a null id, keeping positions aligned with the
				// array.
				if (owner.pickedPeople == null) {
					owner.pickedPeople = new ArrayList<String>();
				} else {
					owner.pickedPeople.clear();
				}

				for (final FlickrPerson entry : people) {
					owner.pickedPeople.add(entry != null ? entry.getNsid() : null);
				}

				owner.infoAdapter.setPeople(people);
			}
			
			// Guarded on pickedPeople, so removal happens only after a successful load has created
			// the list.
			if (resultCode == 1 && owner.pickedPeople != null) {
				owner.pickedPeople.remove(owner.currentUserId);
				owner.infoAdapter.removePerson(owner.currentUserId);
				
				owner.dataHub.photoPeopleTagsCache.invalidate(owner.photoId);
			}
		}
	}
