/*
 * Fragment for an onboarding page whose animation row grows to 1.35 times its size over one
 * second, after which a FadeInRunnable built with this fragment runs. The animation starts when
 * the view is created and again each time the page becomes visible to the user. When the page is
 * hidden, the disabled row is set back to alpha 0 and the animation row to scale 1, so the next
 * showing replays from the start.
 */
package com.yahoo.mobile.client.share.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.controller.activity.FadeInRunnable;

import java.util.concurrent.TimeUnit;

public class ToggleAccountOnboardingFragment extends Fragment {
    public View animationDisabledRow;
    private View animationRow;

    public static ToggleAccountOnboardingFragment newInstance() {
        return new ToggleAccountOnboardingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.yahoo_account_toggle_account_onboarding_layout, container, false);

        animationDisabledRow = v.findViewById(R.id.toggleAccountOnboardingAnimationDisabledRow);
        animationRow = v.findViewById(R.id.toggleAccountOnboardingAnimationRow);

        // in case view is visible right away
        startAnimation();

        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before onCreateView has found the rows, so nothing is
        // touched until both views exist.
        if (animationDisabledRow != null && animationRow != null) {
            if (isVisibleToUser) {
                startAnimation();
            } else {
                // reset when it is not visible to user anymore
                animationDisabledRow.setAlpha(0f);

                animationRow.setScaleX(1f);
                animationRow.setScaleY(1f);
            }
        }
    }

    private void startAnimation() {
        // A ViewPropertyAnimator starts on its own once it is configured, so no start call is
        // needed; TimeUnit gives a duration of 1000 ms.
        ViewPropertyAnimator animator = animationRow.animate();
        animator.scaleX(1.35f);
        animator.scaleY(1.35f);
        animator.setDuration(TimeUnit.SECONDS.toMillis(1));
        animator.withEndAction(new FadeInRunnable(this));
    }
}
