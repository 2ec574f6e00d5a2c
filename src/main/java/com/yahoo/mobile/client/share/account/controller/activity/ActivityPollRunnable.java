/*
 * Polls on the activity's handler by posting itself again. While a yahoo cookie remains and polls
 * is below maxRetries, it posts again after retryDelay; otherwise it loads the page. With
 * maxRetries 3, the page loads on the fourth run at the latest.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

/**
 * Waits until the web view's old yahoo.com cookies are gone (they are removed asynchronously),
 * then loads the page; gives up waiting after the activity's maximum number of retries.
 */
final class ActivityPollRunnable implements Runnable {
    private final BaseWebViewActivity activity;
    private int polls;

    ActivityPollRunnable(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.getYahooCookie() != null && polls < activity.maxRetries) {
            polls++;
            activity.mHandler.postDelayed(this, activity.retryDelay);
        } else {
            // The count is reset so the same runnable can be posted again for a later load.
            polls = 0;
            activity.loadPage();
        }
    }
}
