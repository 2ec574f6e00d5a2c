/*
 * Dialog callback whose confirmation calls PhotoInfoFragment.reloadMetadata for the owner; the
 * entered text is ignored and cancelling does nothing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

final class PhotoInfoReloadListener implements DialogCallback {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoReloadListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onConfirm(final String confirmationText) {
			PhotoInfoFragment.reloadMetadata(owner);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final void onCancel() { }
	}
