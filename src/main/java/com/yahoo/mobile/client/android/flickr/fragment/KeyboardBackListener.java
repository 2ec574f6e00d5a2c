/*
 * Cancels the upload screen: it hides the soft keyboard from the focused view, if there is one,
 * then sends a back press to the fragment's activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

/**
 * Hides the keyboard and goes back
 * 
 */
final class KeyboardBackListener implements CancelListener
{
	// Parent upload fragment
	private MediaUploadFragment mFragment;
	
	/**
	 * Creates a new KeyboardBackListener instance.
	 * 
	 * @param fragment parent upload fragment
	 */
	KeyboardBackListener(
			MediaUploadFragment fragment)
	{
		mFragment = fragment;
	}

	@Override
	public void onCancel()
	{
		Context context = mFragment.getActivity();

		View view = mFragment.getActivity().getCurrentFocus();
		// With no focused view there is no window token to hide from, so the keyboard step is
		// skipped but back still runs.
		if (view != null && context != null)
		{
			Object inputObj = context.getSystemService(
					Context.INPUT_METHOD_SERVICE);

			if (inputObj instanceof InputMethodManager)
			{
				((InputMethodManager)inputObj)
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}

		mFragment.getActivity().onBackPressed();
	}

}
