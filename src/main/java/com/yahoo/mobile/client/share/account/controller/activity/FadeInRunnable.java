/*
 * Fades in the onboarding fragment's animationDisabledRow when run.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import com.yahoo.mobile.client.share.activity.ToggleAccountOnboardingFragment;

import java.util.concurrent.TimeUnit;

public final class FadeInRunnable implements Runnable {

    private ToggleAccountOnboardingFragment fragment;

    public FadeInRunnable(ToggleAccountOnboardingFragment toggleAccountOnboardingFragment) {
        fragment = toggleAccountOnboardingFragment;
    }

    @Override
    public final void run() {
        // Animates alpha up to fully opaque over 1000 milliseconds, starting from whatever alpha
        // the row has when run is called.
        fragment.animationDisabledRow.animate()
                .alpha(1)
                .setDuration(TimeUnit.SECONDS.toMillis(1));
    }
}
