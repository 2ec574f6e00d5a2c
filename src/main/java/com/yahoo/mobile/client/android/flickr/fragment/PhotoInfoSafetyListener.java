/*
 * Handles the choice made in the safety-level option overlay: the index is matched against three
 * string resource ids, and each match dismisses the overlay and passes SAFE, MODERATE or
 * RESTRICTED to the owning fragment's onSafetyLevelChanged. Any other index changes nothing and
 * leaves the overlay open.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;

final class PhotoInfoSafetyListener implements OptionCallback {
		/**
		 * Back reference to owner
		 */
		private PhotoInfoFragment owner;
		
		/**
		 * Constructor
		 * @param	owner
		 */
		private PhotoInfoSafetyListener(final PhotoInfoFragment owner) {
			this.owner = owner;
		}

		/**
		 * Constructor used by the owning fragment
		 * @param	owner
		 * @param	marker
		 */
		PhotoInfoSafetyListener(final PhotoInfoFragment owner, final byte marker) {
			// The marker byte is ignored; construction is delegated to the private constructor.
			this(owner);
		}
		
	    /**
	     * {@inheritDoc}
	     */
		@Override
    	public final void onOptionSelected(final int index) {
    		// Read before the switch and used only to dismiss the overlay.
    		final FragmentManager fm = owner.getFragmentManager();
    		
    		switch (index) {
    		case R.string.media_safety_safe:
    			UiUtils.dismissOverlay(fm, owner.safetyOverlay);
    			owner.onSafetyLevelChanged(SafetyLevel.SAFE);
    			break;
    		case R.string.media_safety_moderate:
    			UiUtils.dismissOverlay(fm, owner.safetyOverlay);
    			owner.onSafetyLevelChanged(SafetyLevel.MODERATE);
    			break;
    		case R.string.media_safety_restricted:
    			UiUtils.dismissOverlay(fm, owner.safetyOverlay);
    			owner.onSafetyLevelChanged(SafetyLevel.RESTRICTED);
    			break;
    		}
    	}
	}
