/*
 * Runnable that calls setUpFeed on the ActivityFeedFragment given to its constructor whenever it
 * runs, so feed setup can be posted or scheduled for later.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class ActivityFeedUpdateRunnable implements Runnable {
		/**
		 * Back reference to owner
		 */
		private ActivityFeedFragment owner;
	
		/**
		 * Constructor
		 * @param	owner
		 */
		ActivityFeedUpdateRunnable(final ActivityFeedFragment owner) {
			this.owner = owner;
		}
		
	    /**
	     * {@inheritDoc}
	     */
		@Override
		public final void run() {
			owner.setUpFeed();
		}
	}
