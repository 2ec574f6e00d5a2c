/*
 * Hosts a pull-to-refresh screen. onCreate inflates a shared layout and keeps its progress and
 * dots views, and every PullToRefreshCallback event is forwarded unchanged to the progress view,
 * which draws the pull state. A subclass puts its content into that layout after super.onCreate
 * returns, because the views exist only from then on.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshProgressView;

@SuppressLint("Registered")
public class FlickrBasePullToRefreshActivity extends FlickrBaseFragmentActivity implements PullToRefreshCallback {

    @SuppressWarnings("unused")
    private final static String TAG = FlickrBasePullToRefreshActivity.class.getSimpleName();

    private PullToRefreshProgressView progressView;

    protected FlickrDotsView dotsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the two lookups below, because the views can only be
        // found once it is inflated.
        setContentView(R.layout.activity_generic_fragment_pull_to_refresh);
        progressView = (PullToRefreshProgressView) findViewById(R.id.activity_generic_fragment_pull_to_refresh_progress);
        dotsView = (FlickrDotsView) findViewById(R.id.activity_generic_fragment_pull_to_refresh_dots);
    }

    /**
     * The four callbacks are final, so a subclass cannot keep the progress view from seeing each
     * pull start, release, completion and progress step.
     */
    @Override
    public final void onPullStart(@NonNull PullToRefreshContainer container) {
        progressView.onPullStart(container);
    }

    @Override
    public final void onPullRelease(@NonNull PullToRefreshContainer container) {
        progressView.onPullRelease(container);
    }

    @Override
    public final void onRefreshComplete(@NonNull PullToRefreshContainer container) {
        progressView.onRefreshComplete(container);
    }

    @Override
    public final void onPullProgress(@NonNull PullToRefreshContainer container, float progress) {
        progressView.onPullProgress(container, progress);
    }
}
