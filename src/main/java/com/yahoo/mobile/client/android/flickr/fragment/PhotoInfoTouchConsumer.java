/*
 * Touch listener that returns true for every event, so touches on its view are consumed and go no
 * further.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.MotionEvent;
import android.view.View;

final class PhotoInfoTouchConsumer implements View.OnTouchListener {
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoTouchConsumer(final PhotoInfoFragment owner) { }	

		/**
		 * {@inheritDoc}
		 */
		@Override
		public final boolean onTouch(final View aView, final MotionEvent aEvent) {
			return true;
		}
	}
