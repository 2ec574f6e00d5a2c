package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

/**
 * Reports the outcome of flagging a photo: it shows a short toast, the flagged message for result
 * code zero and the failure message otherwise, then hides the owner's loading indicator.
 */
final class PhotoInfoFlagListener implements FlagListener {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		PhotoInfoFlagListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

	    /**
	     * {@inheritDoc}
	     */
		@Override
		public final void onFlagProgress(final int resultCode) {
			final FragmentActivity activity = owner.getActivity();
			
			// Returns before the toast and before hideLoading if the fragment is gone, so the
			// loading state is left as it was.
			if (PhotoInfoFragment.isFragmentGone(owner)) {
				return;
			}
			
			if (resultCode == 0) {
				Toast.makeText(activity, R.string.photoinfo_flagged, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.photoinfo_flag_photo_failed, Toast.LENGTH_SHORT).show();			
			}
			
			owner.hideLoading();
		}
	}
