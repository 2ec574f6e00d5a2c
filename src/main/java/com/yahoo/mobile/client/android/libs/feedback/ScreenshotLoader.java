/*
 * Captures the hosting activity's screen and keeps it as the fragment's original for later
 * blurring, then displays it.
 */
package com.yahoo.mobile.client.android.libs.feedback;

/**
 * Takes the screenshot of the hosting screen and shows it.
 */
final class ScreenshotLoader implements Runnable {

    private final UserFeedbackFragment fragment;

    ScreenshotLoader(UserFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.originalScreenshot = UserFeedbackFragment.captureScreenshot(fragment, fragment.getActivity());
        // A failed capture leaves the original null, which BlurToggleListener then ignores, and
        // nothing is shown.
        if (fragment.originalScreenshot != null) {
            fragment.setScreenshot(fragment.originalScreenshot);
        }
    }
}
