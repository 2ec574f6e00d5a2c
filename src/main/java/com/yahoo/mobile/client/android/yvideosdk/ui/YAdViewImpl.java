/*
 * Builds the chrome for ad playback on top of the shared playback view. initControls, which the
 * superclass constructor runs, fills a table of RelativeLayout rules per chrome id and wraps it in
 * a ChromeVisibilityManager. It then lets the superclass create the three shared controls before
 * adding slug, more-info and ad progress controls. After inflation, onFinishInflate hands the
 * chrome container to all six controls. Ad callbacks and activation changes are forwarded to the
 * matching controls.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.yvideosdk.PlaybackControlState;
import com.yahoo.mobile.client.android.yvideosdk.layout.AdEventListener;
import com.yahoo.mobile.client.android.yvideosdk.layout.ChromeVisibilityManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.AdMoreInfoControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.AdSlugControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ChromeControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ControlHost;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.PrimaryControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ProgressControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ProgressControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.SecondaryControls;

public class YAdViewImpl extends YPlaybackViewImpl implements
        AdEventListener, ControlHost, AdPlaybackCallbacks {

    /**
     * Maps a chrome view id to its layout rules, each from a RelativeLayout verb to an anchor view
     * id (for LEFT_OF) or 1 (for parent-alignment verbs); filled once in initControls.
     */
    private SparseArray<SparseArray<Integer>> visibilityRules;
    /**
     * Built from visibilityRules in initControls and used only by attachControl and detachControl.
     */
    private ChromeVisibilityManager visibilityManager;

    private AdSlugControl adSlugControl;
    private AdMoreInfoControl adMoreInfoControl;

    /**
     * Takes the ad position and length from setAdProgress and setAdDuration; separate from the
     * inherited progressControls field.
     */
    private ProgressControl progressControl;

    public YAdViewImpl(Context context) {
        this(context, null);
    }

    public YAdViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YAdViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initControls has already run inside the super constructor by now; passing false keeps
        // auto-hide on, so background taps still toggle the chrome.
        disableAutoHide(false);
    }

    /**
     * Runs from the YPlaybackViewImpl constructor, before this class's constructor body. The
     * bottom bar chains right to left: full screen aligns bottom-right, closed captions sits left
     * of it, and time remaining and cast both sit left of closed captions; the ad slug pins
     * top-left.
     */
    @Override
    protected final void initControls() {
        // Relative layout rules keyed by chrome view id
        visibilityRules = new SparseArray<>();

        SparseArray<Integer> progressNumbers = new SparseArray<>();
        progressNumbers.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        progressNumbers.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        visibilityRules.append(R.id.yahoo_videosdk_chrome_progress, progressNumbers);

        SparseArray<Integer> closeCaptionsButton = new SparseArray<>();
        closeCaptionsButton.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        closeCaptionsButton.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        visibilityRules.append(R.id.yahoo_videosdk_chrome_time_remaining, closeCaptionsButton);

        SparseArray<Integer> visible = new SparseArray<>();
        visible.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_time_remaining);
        visible.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        visible.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        visibilityRules.append(R.id.yahoo_videosdk_chrome_progress, visible);

        SparseArray<Integer> fullScreen = new SparseArray<>();
        fullScreen.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        fullScreen.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        visibilityRules.append(R.id.yahoo_videosdk_chrome_toggle_full_screen, fullScreen);

        SparseArray<Integer> closeCaptions = new SparseArray<>();
        closeCaptions.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_full_screen);
        visibilityRules.append(R.id.yahoo_videosdk_chrome_toggle_closed_captions, closeCaptions);

        SparseArray<Integer> cast = new SparseArray<>();
        cast.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        visibilityRules.append(R.id.yahoo_videosdk_chrome_cast, cast);

        SparseArray<Integer> slug = new SparseArray<>();
        slug.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        slug.append(RelativeLayout.ALIGN_PARENT_TOP, 1);
        visibilityRules.append(R.id.yahoo_videosdk_chrome_ad_slug, slug);

        visibilityManager = new ChromeVisibilityManager(visibilityRules);

        LayoutInflater.from(getContext());
        // The superclass creates primary, secondary and progress controls through the factory
        // methods below, each given this view as host; the three ad-only controls follow with the
        // same host.
        super.initControls();

        adSlugControl = new AdSlugControl(this);
        adMoreInfoControl = new AdMoreInfoControl(this);
        progressControl = new ProgressControl(this);
    }

    @Override
    protected final PrimaryControls createPrimaryControl() {
        return new PrimaryControls(this);
    }

    @Override
    protected final SecondaryControls createSecondaryControl() {
        return new SecondaryControls(this);
    }

    @Override
    protected final ProgressControls createProgressControl() {
        return new ProgressControls(this, true);
    }

    /**
     * Resolves the six known chrome ids to b() on the owning control; any other id gives null.
     */
    @Override
    public final View getViewById(int viewId){
        if (viewId == R.id.yahoo_videosdk_chrome_time_remaining) {
            return this.progressControls.b();
        } else if (viewId == R.id.yahoo_videosdk_chrome_toggle_full_screen) {
            return this.primaryControls.b();
        } else if (viewId == R.id.yahoo_videosdk_chrome_toggle_closed_captions) {
            return this.secondaryControls.b();
        } else if (viewId == R.id.yahoo_videosdk_chrome_ad_slug) {
            return adSlugControl.b();
        } else if (viewId == R.id.yahoo_videosdk_chrome_ad_more_info) {
            return adMoreInfoControl.b();
        } else if (viewId == R.id.yahoo_videosdk_chrome_progress) {
            return progressControl.b();
        } else {
            return null;
        }
    }

    /**
     * Compares the view by identity with each control's b() in a fixed order and returns that
     * control's c(); the first match wins, and a view matching none gives false.
     */
    @Override
    public final boolean isAdControlView(View view) {
        if (view == this.progressControls.b()) {
            return this.progressControls.c();
        } else if (view == this.primaryControls.b()) {
            return this.primaryControls.c();
        } else if (view == this.secondaryControls.b()) {
            return this.secondaryControls.c();
        } else if (view == adSlugControl.b()) {
            return adSlugControl.c();
        } else if (view == adMoreInfoControl.b()) {
            return adMoreInfoControl.c();
        } else if (view == progressControl.b()) {
            return progressControl.c();
        }
        return false;
    }


    /**
     * chromeContainer first becomes non-null here, once the XML children exist; applyPadding then
     * applies any insets stored earlier, which applySystemInsets could not apply while the
     * container was null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        chromeContainer = (ChromeContainer) findViewById(R.id.yahoo_videosdk_chrome_container);
        progressControls.b(chromeContainer);
        primaryControls.b(chromeContainer);
        secondaryControls.b(chromeContainer);
        adSlugControl.b(chromeContainer);
        adMoreInfoControl.b(chromeContainer);
        progressControl.b(chromeContainer);

        applyPadding();
    }

    @Override
    public final void activateControls() {
        // The superclass lifts the hidden lock first; every control then gets c(false), the
        // opposite of the flag deactivateControls passes.
        super.activateControls();
        adSlugControl.c(false);
        progressControls.c(false);
        primaryControls.c(false);
        secondaryControls.c(false);
        adMoreInfoControl.c(false);
        progressControl.c(false);

    }

    @Override
    public final void deactivateControls() {
        // The superclass locks the chrome hidden and sets it GONE at once; each control then gets
        // c(true).
        super.deactivateControls();
        adSlugControl.c(true);
        progressControls.c(true);
        primaryControls.c(true);
        secondaryControls.c(true);
        adMoreInfoControl.c(true);
        progressControl.c(true);
    }

    @Override
    public final void setAdProgress(int progressMillis) {
        progressControl.b(progressMillis);
    }

    @Override
    public final void setAdDuration(int adDuration) {
        progressControl.a(adDuration);
    }

    /**
     * hideAdInfo and showAdInfo pass opposite flags to the same b(boolean) call on the more-info
     * control.
     */
    @Override
    public final void hideAdInfo() {
        adMoreInfoControl.b(true);
    }

    @Override
    public final void showAdInfo() {
        adMoreInfoControl.b(false);
    }

    @Override
    public final void setAdInfoClickListener(View.OnClickListener listener) {
        adMoreInfoControl.a(listener);
    }

    @Override
    public final void setAdSlug(String slug) {
        adSlugControl.b(true);
        adSlugControl.a(slug);
    }

    @Override
    public final void updateControls() {
        super.updateControls();
        PlaybackControlState playbackControlState = getCurrentState();
        // Primary is enabled when there is no current state (mode 0, an unknown mode, or no state
        // set) or when that state's b() is true. For example, in LayoutMode.b with no alt state
        // and a default state whose b() is false, primary is disabled. Secondary and progress are
        // always enabled.
        setPrimaryEnabled(playbackControlState == null || playbackControlState.b());
        setSecondaryEnabled(true);
        setProgressEnabled(true);
    }

    @Override
    public final void setAdsEnabled(boolean enabled) {

    }

    @Override
    public final void addControl(ChromeControl control) {
        // Uses chromeContainer, which is null until onFinishInflate has run.
        chromeContainer.addView(control.b());
    }

    @Override
    public final void attachControl(ChromeControl control) {
        // Attach and detach both pass the control's b() and this host to the manager built from
        // visibilityRules.
        visibilityManager.a(control.b(), this);
    }

    @Override
    public final void detachControl(ChromeControl control) {
        visibilityManager.b(control.b(), this);
    }
}
