package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;

/**
 * Listens for the privacy level to change. 
 * 
 */
final class PrivacyPickerListener implements OptionCallback
{	
	// Parent upload fragment
	private MediaUploadFragment mFragment;
	
	/**
	 * Creates a new PrivacyPickerListener instance.
	 * 
	 * @param fragment parent upload fragment
	 */
	PrivacyPickerListener(
			MediaUploadFragment fragment)
	{
		mFragment = fragment;
	}

	/**
	 * The byte argument is ignored. It only gives this constructor a different signature from the
	 * private one.
	 */
	PrivacyPickerListener(
			MediaUploadFragment fragment,
			byte unused)
	{
		this(fragment);
	}

	@Override
	public void onOptionSelected(int value)
	{
		FragmentManager fm = mFragment.getFragmentManager();
		
		// value is a string resource id. It is stored and shown as the privacy label before the
		// switch, so even an unmatched id changes the text.
		mFragment.unusedCount = value;
		mFragment.privacyText.setText(mFragment.unusedCount);
		// Each known id dismisses the overlay and then applies its
		// privacy level. Other ids leave privacy unchanged.
		switch(value)
		{
		case R.string.media_privacy_public:
			UiUtils.dismissOverlay(fm, mFragment.optionsOverlay);
			mFragment.onPrivacySelected(PrivacyLevel.PUBLIC);
			break;
		case R.string.media_privacy_private:
			UiUtils.dismissOverlay(fm, mFragment.optionsOverlay);
			mFragment.onPrivacySelected(PrivacyLevel.PRIVATE);
			break;
		case R.string.media_privacy_friends:
			UiUtils.dismissOverlay(fm, mFragment.optionsOverlay);
			mFragment.onPrivacySelected(PrivacyLevel.FRIENDS);
			break;
		case R.string.media_privacy_family:
			UiUtils.dismissOverlay(fm, mFragment.optionsOverlay);
			mFragment.onPrivacySelected(PrivacyLevel.FAMILY);
			break;
		case R.string.media_privacy_friends_family:
			UiUtils.dismissOverlay(fm, mFragment.optionsOverlay);
			mFragment.onPrivacySelected(PrivacyLevel.FAMILY_FRIENDS);
			break;
		}
	}
}
