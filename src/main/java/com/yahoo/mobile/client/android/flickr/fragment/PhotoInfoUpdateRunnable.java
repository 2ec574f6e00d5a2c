package com.yahoo.mobile.client.android.flickr.fragment;

/**
 * Posted to hide the owner's loading indicator.
 */
final class PhotoInfoUpdateRunnable implements Runnable {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoUpdateRunnable(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

	    /**
	     * {@inheritDoc}
	     */
		@Override
		public final void run() {
			owner.hideLoading();
		}
	}
