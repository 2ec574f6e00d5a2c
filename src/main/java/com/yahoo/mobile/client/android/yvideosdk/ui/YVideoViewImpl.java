/*
 * Builds the player chrome, the set of playback controls over the video, and keeps their state in
 * step. initControls builds a per-control rule table, wraps it in a ChromeVisibilityManager and
 * creates the individual controls. onFinishInflate attaches the controls to the chrome container
 * and hides it. activateControls and deactivateControls then switch suppression on all of them
 * together, and updateControls sets each enabled flag from the current PlaybackControlState.
 * onFinishInflate uses the fields that initControls assigns, so initControls has to run first.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.yvideosdk.PlaybackControlState;
import com.yahoo.mobile.client.android.yvideosdk.SdkBootstrap;
import com.yahoo.mobile.client.android.yvideosdk.b.ComponentModule;
import com.yahoo.mobile.client.android.yvideosdk.h.AdEventListener;
import com.yahoo.mobile.client.android.yvideosdk.h.ChromeVisibilityManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.CastControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ChromeControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ControlHost;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.LiveBadgeControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.MultiAudioControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.MuteControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.PlayPauseControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.PopoutControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ProgressControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.PrimaryControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.SecondaryControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.SeekBarControl;

/**
 * Passes itself as the ControlHost to every control it creates, so controls call back into
 * addControl, mapControl and unmapControl here.
 */
public class YVideoViewImpl extends YPlaybackViewImpl implements AdEventListener, VideoView, ControlHost {

    private PlayPauseControl playPauseControl;
    private SeekBarControl seekBarControl;
    private PopoutControl popoutControl;
    private CastControl castControl;
    private MuteControl muteControl;
    private MultiAudioControl multiAudioControl;
    private LiveBadgeControl liveBadgeControl;
    /**
     * Per instance, so each view keeps its own manager and map. Each initControls call replaces
     * both.
     */
    private ChromeVisibilityManager controlMapper;

    public YVideoViewImpl(Context context) {
        super(context);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keyed by control view id. Each inner array maps an integer key to an integer, which under
     * some keys (0 and 1 here) is another control's view id. Replaced on every initControls call.
     */
    private SparseArray<SparseArray<Integer>> controlMap;

    /**
     * Order matters: the table and controlMapper exist before super.initControls() runs, and the
     * seven individual controls are created only after it.
     */
    @Override
    protected final void initControls() {
        // Per control id: rule key -> value or anchor control id
        controlMap = new SparseArray<SparseArray<Integer>>();

        SparseArray<Integer> primaryControlVisibilityMap = new SparseArray<Integer>();
        primaryControlVisibilityMap.append(9, 1);
        primaryControlVisibilityMap.append(12, 1);
        controlMap.append(R.id.yahoo_videosdk_chrome_play_pause, primaryControlVisibilityMap);

        SparseArray<Integer> progressControlVisibilityMap = new SparseArray<Integer>();
        // Time-remaining refers to the play/pause id under key 1, so its entry depends on that
        // control being present in the table.
        progressControlVisibilityMap.append(1, R.id.yahoo_videosdk_chrome_play_pause);
        progressControlVisibilityMap.append(12, 1);
        controlMap.append(R.id.yahoo_videosdk_chrome_time_remaining, progressControlVisibilityMap);

        SparseArray<Integer> FullScreenControlVisibilityMap = new SparseArray<Integer>();
        FullScreenControlVisibilityMap.append(12, 1);
        FullScreenControlVisibilityMap.append(11, 1);
        controlMap.append(R.id.yahoo_videosdk_chrome_toggle_full_screen, FullScreenControlVisibilityMap);

        SparseArray<Integer> secondaryControlVisibilityMap = new SparseArray<Integer>();
        // Closed captions points at full screen under key 0, multi-audio points at closed
        // captions, and cast points at multi-audio, forming a chain of references through the same
        // key.
        secondaryControlVisibilityMap.append(0, R.id.yahoo_videosdk_chrome_toggle_full_screen);
        controlMap.append(R.id.yahoo_videosdk_chrome_toggle_closed_captions, secondaryControlVisibilityMap);

        SparseArray<Integer> multiAudioControlVisibilityMap = new SparseArray<Integer>();
        multiAudioControlVisibilityMap.append(0, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        controlMap.append(R.id.yahoo_videosdk_chrome_multi_audio, multiAudioControlVisibilityMap);

        SparseArray<Integer> castControlVisibilityMap = new SparseArray<Integer>();
        castControlVisibilityMap.append(12, 1);
        castControlVisibilityMap.append(0, R.id.yahoo_videosdk_chrome_multi_audio);
        controlMap.append(R.id.yahoo_videosdk_chrome_cast, castControlVisibilityMap);

        SparseArray<Integer> seekBarControlVisibilityMap = new SparseArray<Integer>();
        seekBarControlVisibilityMap.append(12, 1);
        controlMap.append(R.id.yahoo_videosdk_chrome_seekbar, seekBarControlVisibilityMap);

        // Built only after all seven entries are in place, so the manager is constructed with the
        // finished table.
        controlMapper = new ChromeVisibilityManager(controlMap);

        LayoutInflater.from(getContext());

        super.initControls();

        // Each control gets this view as host; the primary, secondary and progress groups come
        // from the factory methods below instead.
        playPauseControl = new PlayPauseControl(this);
        seekBarControl = new SeekBarControl(this);
        popoutControl = new PopoutControl(this);
        castControl = new CastControl(this);
        liveBadgeControl = new LiveBadgeControl(this);
        muteControl = new MuteControl(this);
        multiAudioControl = new MultiAudioControl(this);
    }

    /**
     * Factory hooks for the three control groups; each gets this view as host, and the progress
     * group also gets false as its second argument.
     */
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
        return new ProgressControls(this, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // Resolved here because every attachTo call below needs the container.
        chromeContainer = (ChromeContainer) findViewById(R.id.yahoo_videosdk_chrome_container);

        findViewById(R.id.yahoo_videosdk_chrome_gradient);

        // attachTo is called on the fields set in initControls and on the three group fields; any
        // of them still null here throws NullPointerException.
        secondaryControls.attachTo(chromeContainer);
        progressControls.attachTo(chromeContainer);
        seekBarControl.attachTo(chromeContainer);
        playPauseControl.attachTo(chromeContainer);
        primaryControls.attachTo(chromeContainer);
        castControl.attachTo(chromeContainer);
        popoutControl.attachTo(chromeContainer);
        muteControl.attachTo(chromeContainer);
        multiAudioControl.attachTo(chromeContainer);
        liveBadgeControl.attachTo(chromeContainer);

        // The chrome starts GONE, taking no layout space, until something makes it visible again.
        chromeContainer.setVisibility(GONE);

        applyPadding();
    }

    /**
     * Resolves a chrome resource id to the owning control's view. Ten ids are recognised and any
     * other id yields null. The full-screen id maps to the primary group and the closed-captions
     * id to the secondary group, the same ids used as keys in controlMap.
     */
    @Override
    public final View getControlView(int resourceId) {
        return resourceId == R.id.yahoo_videosdk_chrome_seekbar ? seekBarControl.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_time_remaining ? progressControls.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_toggle_full_screen ? primaryControls.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_toggle_closed_captions ? secondaryControls.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_cast ? castControl.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_play_pause ? playPauseControl.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_popout ? popoutControl.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_live_badge ? liveBadgeControl.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_mute_unmute ? muteControl.getView() :
                                        resourceId == R.id.yahoo_videosdk_chrome_multi_audio ? multiAudioControl.getView() : null;
    }

    /**
     * Runs the base activation first, then clears suppression on all ten controls;
     * deactivateControls mirrors this by setting it.
     */
    @Override
    public final void activateControls() {
        super.activateControls();
        seekBarControl.setSuppressed(false);
        progressControls.setSuppressed(false);
        primaryControls.setSuppressed(false);
        secondaryControls.setSuppressed(false);
        castControl.setSuppressed(false);
        playPauseControl.setSuppressed(false);
        muteControl.setSuppressed(false);
        popoutControl.setSuppressed(false);
        multiAudioControl.setSuppressed(false);
        liveBadgeControl.setSuppressed(false);
    }

    @Override
    public final void deactivateControls() {
        super.deactivateControls();
        seekBarControl.setSuppressed(true);
        progressControls.setSuppressed(true);
        primaryControls.setSuppressed(true);
        secondaryControls.setSuppressed(true);
        castControl.setSuppressed(true);
        playPauseControl.setSuppressed(true);
        muteControl.setSuppressed(true);
        popoutControl.setSuppressed(true);
        multiAudioControl.setSuppressed(true);
        liveBadgeControl.setSuppressed(true);
    }

    /**
     * Matching uses ==, so only the exact instance a control returns from getView is recognised.
     */
    @Override
    public final boolean isControlActive(View control) {
        // Yields the negation of each control's isSuppressed() value. A view not owned here yields false.
        return control == seekBarControl.getView() ? !seekBarControl.isSuppressed() :
                                             control == progressControls.getView() ? !progressControls.isSuppressed() :
                                             control == primaryControls.getView() ? !primaryControls.isSuppressed() :
                                             control == secondaryControls.getView() ? !secondaryControls.isSuppressed() :
                                             control == castControl.getView() ? !castControl.isSuppressed() :
                                             control == playPauseControl.getView() ? !playPauseControl.isSuppressed() :
                                             control == popoutControl.getView() ? !popoutControl.isSuppressed() :
                                             control == muteControl.getView() ? !muteControl.isSuppressed() :
                                             control == multiAudioControl.getView() ? !multiAudioControl.isSuppressed() :
                                             control == liveBadgeControl.getView() ? !liveBadgeControl.isSuppressed() : false;
    }

    public final void setPopoutClickListener(OnClickListener onClickListener) {
        popoutControl.setClickListener(onClickListener);
    }

    public final void setCastClickListener(OnClickListener onClickListener) {
        castControl.setClickListener(onClickListener);
    }

    /**
     * Primary means the play/pause control: its listener, mode and view go through these methods.
     */
    @Override
    public final void setPrimaryClickListener(OnClickListener onClickListener) {
        playPauseControl.setClickListener(onClickListener);
    }

    @Override
    public final void setPrimaryMode(int mode) {
        playPauseControl.setMode(mode);
    }

    @Override
    public final int getPrimaryMode() {
        return playPauseControl.getMode();
    }

    /**
     * Secondary means the mute control, not the secondary group.
     */
    @Override
    public final void setSecondaryClickListener(OnClickListener onClickListener) {
        muteControl.setClickListener(onClickListener);
    }

    public final void setMultiAudioClickListener(OnClickListener onClickListener) {
        multiAudioControl.setClickListener(onClickListener);
    }

    @Override
    public final void setSecondaryMode(int mode) {
        muteControl.setMode(mode);
    }

    @Override
    public final int getSecondaryMode() {
        return muteControl.getMode();
    }

    /**
     * Progress max and value go to the seek bar, not to the progress group.
     */
    @Override
    public final void setProgressMax(int progressMax) {
        seekBarControl.setMax(progressMax);
    }

    @Override
    public final void setProgressValue(int progress) {
        seekBarControl.setProgress(progress);
    }

    @Override
    public final void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        seekBarControl.setOnSeekBarChangeListener(seekBarChangeListener);
    }

    /**
     * Enabled flags come from getCurrentState(); a null state counts as enabled for every control,
     * but seek bar, progress and live badge also depend on controlsEnabled.
     */
    @Override
    public final void updateControls() {
        super.updateControls();

        final PlaybackControlState state = getCurrentState();

        setPrimaryEnabled(state == null || state.isPrimaryEnabled());
        setSecondaryEnabled(state == null || state.isSecondaryEnabled());
        // Progress and seek bar need controlsEnabled false while the live badge needs it true, so
        // they are never enabled together. Example: controlsEnabled true, state null gives
        // progress off, seek bar disabled and hidden, live badge on.
        setProgressEnabled(!controlsEnabled && (state == null || state.isProgressEnabled()));

        //Play/Pause
        boolean playPauseControlVisible = state == null || state.isPlayPauseEnabled();
        playPauseControl.setEnabled(playPauseControlVisible);

        //SeekBar
        boolean seekBarEnabled = !controlsEnabled && (state == null || state.isSeekBarEnabled());
        // Visibility comes from a separate flag, so the seek bar can be shown while disabled.
        boolean seekBarVisible = !controlsEnabled && (state == null || state.isSeekBarVisible());
        seekBarControl.setEnabled(seekBarEnabled);
        seekBarControl.setBarVisible(seekBarVisible);

        //Popout
        boolean popoutEnabled;
        // A null state enables popout, and a state whose popout flag is false disables it.
        if (state != null) {
            if (state.isPopoutEnabled()) {
                SdkBootstrap.initialize();

                popoutEnabled = ((ComponentModule) null).getComponent().isLive();
            } else {
                popoutEnabled = false;
            }
        } else {
            popoutEnabled = true;
        }
        popoutControl.setEnabled(popoutEnabled);

        //Cast
        boolean castEnabled;
        // With a non-null state castEnabled ends false whatever isCastEnabled returns; only a null
        // state enables cast.
        if (state != null) {
            if (state.isCastEnabled()) {
                SdkBootstrap.initialize();

                ((ComponentModule) null).getComponent();
            }
            castEnabled = false;
        } else {
            castEnabled = true;
        }
        castControl.setEnabled(castEnabled);

        //MuteUnMute
        boolean muteEnabled = state == null || state.isMuteEnabled();
        muteControl.setEnabled(muteEnabled);

        //Multi Audio
        boolean multiAudioEnabled = state == null || state.isMultiAudioEnabled();
        multiAudioControl.setEnabled(multiAudioEnabled);

        //LiveBadge
        boolean liveBadgeEnabled = controlsEnabled && (state == null || state.isLive());
        liveBadgeControl.setEnabled(liveBadgeEnabled);
    }

    @Override
    public final void setMultiAudioEnabled(boolean enabled) {
        multiAudioControl.setMultiAudioEnabled(enabled);
    }

    @Override
    public final View getPrimaryControlView() {
        return playPauseControl.getView();
    }

    @Override
    public final View getProgressView() {
        return seekBarControl.getView();
    }

    /**
     * Adds the control's view to chromeContainer, so this is usable only after onFinishInflate has
     * assigned the container.
     */
    @Override
    public final void addControl(ChromeControl control) {
        chromeContainer.addView(control.getView());
    }

    /**
     * Uses whichever manager initControls last created, so a view mapped before a later
     * initControls call is unregistered from the new manager, not from the one it was registered
     * with.
     */
    @Override
    public final void mapControl(ChromeControl control) {
        controlMapper.register(control.getView(), this);
    }

    @Override
    public final void unmapControl(ChromeControl control) {
        controlMapper.unregister(control.getView(), this);
    }
}
