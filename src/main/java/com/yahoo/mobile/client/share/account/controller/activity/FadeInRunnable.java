package com.yahoo.mobile.client.share.account.controller.activity;

import java.util.concurrent.TimeUnit;

final class FadeInRunnable implements Runnable {

    private ToggleAccountOnboardingFragment fragment;

    FadeInRunnable(ToggleAccountOnboardingFragment toggleAccountOnboardingFragment) {
        fragment = toggleAccountOnboardingFragment;
    }

    @Override
    public final void run() {
        // Fades the row to full opacity over one second (1000 ms).
        fragment.animationDisabledRow.animate()
                .alpha(1)
                .setDuration(TimeUnit.SECONDS.toMillis(1));
    }
}
