/*
 * Confirming the dialog passes a one-item list holding the owner's photo id, together with
 * photoDeleteListener, to the data hub's photoDeleteManager.subscribe; cancel does nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import java.util.Arrays;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class PhotoInfoTagListener implements DialogCallback {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoTagListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onConfirm(final String confirmationText) {
			// Without a data hub the confirmation is dropped.
			if (owner.dataHub != null) {
				owner.dataHub.photoDeleteManager.subscribe(Arrays.asList(new String[]{owner.photoId}), owner.photoDeleteListener);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onCancel() { }
	}
