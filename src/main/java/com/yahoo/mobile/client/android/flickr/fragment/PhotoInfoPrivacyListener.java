/*
 * Handles the choice made in the privacy option overlay, where the selected index is a string
 * resource id. Each of the five known ids dismisses the overlay through the fragment manager and
 * then reports the matching PrivacyLevel to the owning fragment; any other id does nothing and
 * leaves the overlay open.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;

final class PhotoInfoPrivacyListener implements OptionCallback {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		private PhotoInfoPrivacyListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

		/**
		 * Constructor used by the owning fragment
		 * @param	owner
		 * @param	marker
		 */
		PhotoInfoPrivacyListener(final PhotoInfoFragment owner, final byte marker) {
			this(owner);
		}
		
	    /**
	     * {@inheritDoc}
	     */
		@Override
    	public final void onOptionSelected(final int index) {
    		final FragmentManager fm = owner.getFragmentManager();
    		
    		// The index is compared with string resource ids, not list positions; the
    		// friends-and-family label, for instance, yields FAMILY_FRIENDS.
    		switch (index) {
    		case R.string.media_privacy_public:
    			// The overlay is dismissed before onPrivacyChanged runs.
    			UiUtils.dismissOverlay(fm, owner.privacyOverlay);
    			owner.onPrivacyChanged(PrivacyLevel.PUBLIC);
    			break;
    		case R.string.media_privacy_friends:
    			UiUtils.dismissOverlay(fm, owner.privacyOverlay);
    			owner.onPrivacyChanged(PrivacyLevel.FRIENDS);
    			break;
    		case R.string.media_privacy_family:
    			UiUtils.dismissOverlay(fm, owner.privacyOverlay);
    			owner.onPrivacyChanged(PrivacyLevel.FAMILY);
    			break;
    		case R.string.media_privacy_friends_family:
    			UiUtils.dismissOverlay(fm, owner.privacyOverlay);
    			owner.onPrivacyChanged(PrivacyLevel.FAMILY_FRIENDS);
    			break;
    		case R.string.media_privacy_private:
    			UiUtils.dismissOverlay(fm, owner.privacyOverlay);
    			owner.onPrivacyChanged(PrivacyLevel.PRIVATE);
    			break;
    		}
    	}
    }
