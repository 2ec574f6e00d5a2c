/*
 * Shows a page whose animation row shrinks away each time the page becomes visible to the user and
 * is reset when the page is hidden.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;

import java.util.concurrent.TimeUnit;

public class RemoveAccountOnboardingFragment extends Fragment {

	private View animationRow;

	public static RemoveAccountOnboardingFragment newInstance() {
		return new RemoveAccountOnboardingFragment();
	}

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.yahoo_account_remove_account_onboarding_layout, container, false);
		animationRow = rootView.findViewById(R.id.removeAccountOnboardingAnimationRow);
		return rootView;
	}

	@Override
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView has created the row, and in that case nothing
		// happens.
		if (animationRow != null) {
			if (isVisibleToUser) {
				// One second is 1000 ms; with the 500 ms start delay, the row is fully shrunk 1.5
				// s after it becomes visible.
				animationRow.animate().scaleX(0f).scaleY(0f).setStartDelay(500).setDuration(TimeUnit.SECONDS.toMillis(1));
			} else {
				// Restoring full scale lets the animation play again the next time the page is
				// shown.
				animationRow.setScaleX(1.f);
				animationRow.setScaleY(1.f);
			}
		}
	}
}
