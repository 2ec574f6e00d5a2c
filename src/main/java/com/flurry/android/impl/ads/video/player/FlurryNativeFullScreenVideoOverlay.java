/*
 * Builds a full-screen overlay for a native video ad: a half-transparent bar with playback
 * controls and sponsor details, drawn over the player. The constructors read the headline and
 * source assets and fetch four button bitmaps. setAnchorView then creates the four buttons once
 * and builds the bar for the current orientation. Each later rebuild through
 * createControllerLayoutForOrientation throws away the old container, detaches the reused buttons
 * from their old row and places them in a new one, then adds a portrait or landscape sponsor
 * section. Button clicks go to the listener, and the show and hide methods switch button
 * visibility between rebuilds.
 */
package com.flurry.android.impl.ads.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.ActivityUtil;
import com.flurry.android.impl.ads.util.ImageUtil;
import com.flurry.android.impl.ads.views.FlurryRemoteAssetLoader;
import com.flurry.android.impl.core.util.DeviceScreenUtil;

import java.util.List;

@SuppressLint("ViewConstructor")
class FlurryNativeFullScreenVideoOverlay extends FlurryVideoOverlay {

	private static final String kLogTag = FlurryNativeFullScreenVideoOverlay.class.getSimpleName();
	private Context mContext;

	//Controllers
	private ImageButton mPlayButton;
	private ImageButton mPauseButton;
	private ImageButton mMuteButton;
	private ImageButton mUnmuteButton;

	//Host layouts for controllers
	private RelativeLayout mButtonLayout;
	private LinearLayout mControllerLayout;
	private LinearLayout mSponsorLinearLayout;
	private LinearLayout mAdInfoLinearLayout;
	private LinearLayout mLandscapeAdInfoHolder;

	//sponsor layout elements
	private ImageView mSponsoredLogoImageView;
	private TextView mSponsoredByTextView;
	private TextView mTitleTextView;
	private TextView mSponsoredTextView;

	//Bitmaps for the control buttons
	private Bitmap mPlayButtonBitmap;
	private Bitmap mPauseButtonBitmap;
	private Bitmap mMuteButtonBitmap;
	private Bitmap mUnmuteButtonBitmap;
	/**
	 * Fixed label shown next to the sponsor logo in both the portrait and landscape layouts.
	 */
	private static String kSponsoredText = "Sponsored";

	private List<NativeAsset> mNativeAssetList;
	/**
	 * Converted from 50 dp to pixels once, when the class loads; setControlsPadding applies it
	 * around the buttons only on tablets.
	 */
	private static final int PADDING = DeviceScreenUtil.dpToPx(50);
	/**
	 * Converted from 15 dp to pixels; used as the inset on all four sides of the controller bar.
	 */
	private static final int BUTTON_LAYOUT_PADDING = DeviceScreenUtil.dpToPx(15);
	/**
	 * ARGB string parsed by Color.parseColor in initializeControllerParentView; the 7F alpha byte
	 * makes the gray bar about half transparent, so the video shows through.
	 */
	private static String sOverlayBackgroundColor = "#7F8B8B8B";

	/**
	 * One shared MATCH_PARENT params object, reused each time createControllerLayoutForOrientation
	 * adds the bar to this overlay.
	 */
	FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                ViewGroup.LayoutParams.MATCH_PARENT);

	//Controller elements
	FlurryVideoOverlay.IFlurryVideoOverlayControllerEvents fListener;

	/**
	 * Set once initControllerView has created the buttons. Later rebuilds reuse those same
	 * buttons, so their click listeners and bitmaps carry over.
	 */
	private boolean isControllerInitialized;
	private ImageUtil mImageUtil;
	/**
	 * Holds the value of the "headline" asset, or null if the list has none; it fills the bold
	 * title in both layouts.
	 */
	private String titleText;
	private String sponsoredByText;
	private int playerWidth = 0;
	private int playerHeight = 0;
	private int adObjectId = -1;
	/**
	 * Passed to TextView.setTextSize(float), which reads the number as scaled pixels, so the text
	 * follows the user's font scale.
	 */
	private float smallTextSize = 15;
	private float headlineTextSize = 17.5f;
	/**
	 * Decided once at construction; it only chooses between tablet and zero padding in
	 * setControlsPadding.
	 */
	private boolean isTablet;

	/**
	 * Decides which of the mute and unmute buttons is visible each time the button row is rebuilt.
	 * Their click handlers flip it, so a rebuild after rotation keeps the current sound state.
	 */
	boolean isVideoInMuteState = false;

	/**
	 * Layout-inflation style constructor. It leaves isVideoInMuteState false, so the first build
	 * shows the unmute button and hides the mute button.
	 */
	public FlurryNativeFullScreenVideoOverlay(Context context, AttributeSet attrs,
	                                          IFlurryVideoOverlayControllerEvents listener,
	                                          List<NativeAsset> nativeAssetList,
	                                          int adObjectId) {
		super(context, attrs);
		mContext = context;
		fListener = listener;
		mImageUtil = new ImageUtil();
		mNativeAssetList = nativeAssetList;
		this.adObjectId = adObjectId;
		titleText = getAssetValueFromList("headline");
		sponsoredByText = getAssetValueFromList("source");
		isTablet = ActivityUtil.isTablet(mContext);
		// Must run before createControls, because each create method copies its bitmap field into
		// the button at creation time.
		loadBitmap();
	}

	/**
	 * Same setup as the other constructor, except the caller supplies the starting mute state used
	 * by the first button row.
	 */
	public FlurryNativeFullScreenVideoOverlay(Context context,
	                                          IFlurryVideoOverlayControllerEvents listener,
	                                          List<NativeAsset> nativeAssetList,
	                                          int adObjectId,
	                                          boolean videoInMuteState) {
		super(context);
		mContext = context;
		fListener = listener;
		mImageUtil = new ImageUtil();
		mNativeAssetList = nativeAssetList;
		this.adObjectId = adObjectId;
		isVideoInMuteState = videoInMuteState;
		titleText = getAssetValueFromList("headline");
		sponsoredByText = getAssetValueFromList("source");
		isTablet = ActivityUtil.isTablet(mContext);
		loadBitmap();
	}

	/**
	 * Scans the list in order and returns the value of the first asset whose name matches exactly.
	 * For example, with two "headline" entries the first one wins. Returns null when the list is
	 * null or has no match.
	 */
	private String getAssetValueFromList(final String assetName) {
		if (mNativeAssetList != null) {
			for (NativeAsset asset: mNativeAssetList) {
				if (asset.name.equals(assetName)) {
					return asset.value;
				}
			}
		}
		return null;
	}

	/**
	 * Fetches the four control bitmaps once per overlay. Buttons created later take whatever these
	 * fields hold at that point.
	 */
	private void loadBitmap() {
		FlurryRemoteAssetLoader assetLoader = new FlurryRemoteAssetLoader();
		assetLoader.loadMediaPlayerAssets();
		mPlayButtonBitmap = assetLoader.getNativeAdControlPlayButtonBitmap();
		mPauseButtonBitmap = assetLoader.getNativeAdControlPauseButtonBitmap();
		mMuteButtonBitmap = assetLoader.getNativeAdControlMuteButtonBitmap();
		mUnmuteButtonBitmap = assetLoader.getNativeAdControlUnMuteButtonBitmap();
	}


	/**
	 * Nothing to reset: the bar holds no playback progress, only button visibility and the mute
	 * flag.
	 */
	@Override
	public void resetView() {
	}

	@Override
	public final void setAnchorView(View view) {
		super.setAnchorView(view);
		// Removes any bar left from an earlier anchor, so only one copy stays attached.
		removeAllViews();
		// The first call creates the buttons and the bar; later calls rebuild only the bar. Either
		// path has already added the bar to this overlay using frameParams.
		View v = makeControllerView_2();
		if (v != null) {
			((ViewGroup)v.getParent()).removeView(v);
		}

		addView(v, new FrameLayout.LayoutParams(
		                ViewGroup.LayoutParams.MATCH_PARENT,
		                ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
	}


	/**
	 * Returns the current controller bar. If the context is null, nothing is built and the result
	 * is whatever mControllerLayout already holds.
	 */
	private View makeControllerView_2() {
		if (!isControllerInitialized) {
			initControllerView(mContext);
		} else {
			createControllerLayoutForOrientation(getCurrentOrientation());
		}
		return mControllerLayout;
	}

	/**
	 * The flag is set only when a context exists, so a null context makes the next call try full
	 * initialization again.
	 */
	private void initControllerView(Context context) {
		if (context != null) {
			createControls();
			createControllerLayoutForOrientation(getCurrentOrientation());
			isControllerInitialized = true;
		}
	}


	/**
	 * Builds a new RelativeLayout for each rebuild after detaching the previous one from its
	 * parent. The buttons themselves are reused.
	 */
	private void addControlsToView(LinearLayout containerView) {
		if (mButtonLayout != null) {
			ViewGroup parent = (ViewGroup)mButtonLayout.getParent();
			if (parent != null) {
				parent.removeView(mButtonLayout);
			}
		}
		mButtonLayout = new RelativeLayout(mContext);

		//add controls to our button layout
		addUnmuteButtonToView(mButtonLayout);
		addMuteButtonToView(mButtonLayout);
		addPlayButtonToView(mButtonLayout);
		addPauseButtonToView(mButtonLayout);

		// The add methods left all four buttons visible. This step hides whichever of mute and
		// unmute does not match the flag. For example, when muted, the mute button shows, and
		// tapping it reports an unmute.
		if (isVideoInMuteState) {
			mMuteButton.setVisibility(View.VISIBLE);
			mUnmuteButton.setVisibility(View.GONE);
		} else {
				mMuteButton.setVisibility(View.GONE);
				mUnmuteButton.setVisibility(View.VISIBLE);
			}

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		containerView.addView(mButtonLayout, buttonLayoutParams);
	}

	private void createControls() {
		createUnmuteButton();
		createMuteButton();
		createPlayButton();
		createPauseButton();
	}

	private void createMuteButton() {
		mMuteButton = new ImageButton(mContext);
		mMuteButton.setPadding(0, 0, 0, 0);
		mMuteButton.setBackgroundColor(Color.TRANSPARENT);
		mMuteButton.setImageBitmap(mMuteButtonBitmap);
		// This button is shown while the video is muted. A click reports an unmute and clears the
		// flag; it does not swap visibility itself, which happens only through the show and hide
		// methods or a rebuild.
		mMuteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fListener.onControllerUnmuteButtonClicked();
				isVideoInMuteState = false;
			}
		});
	}

	/**
	 * Detaches the reused button from any earlier row, creates it if it is still missing, and adds
	 * it to the new row.
	 */
	private void addMuteButtonToView(RelativeLayout buttonlayout) {
		if (mMuteButton != null) {
			ViewGroup parent = (ViewGroup)mMuteButton.getParent();
			if (parent != null) {
				parent.removeView(mMuteButton);
			}
		}
		// This lazy creation covers a row built before createControls has run; otherwise the
		// existing button and its listener are kept.
		if (mMuteButton == null) {
			createMuteButton();
		}

		RelativeLayout.LayoutParams muteButtonParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		muteButtonParams.addRule(RelativeLayout.ALIGN_RIGHT);
		mMuteButton.setVisibility(View.VISIBLE);

		buttonlayout.addView(mMuteButton, muteButtonParams);
	}

	private void createUnmuteButton() {
		mUnmuteButton = new ImageButton(mContext);
		mUnmuteButton.setBackgroundColor(Color.TRANSPARENT);
		mUnmuteButton.setImageBitmap(mUnmuteButtonBitmap);
		// This button is shown while sound is on. A click reports a mute to the listener and sets
		// the flag, so the next rebuild shows the mute button instead.
		mUnmuteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fListener.onControllerMuteButtonClicked();
				isVideoInMuteState = true;
			}
		});
	}

	private void addUnmuteButtonToView(RelativeLayout buttonlayout) {
		if (mUnmuteButton != null) {
			ViewGroup parent = (ViewGroup)mUnmuteButton.getParent();
			if (parent != null) {
				parent.removeView(mUnmuteButton);
			}
		}
		if (mUnmuteButton == null) {
			createUnmuteButton();
		}

		RelativeLayout.LayoutParams unmuteButtonParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		unmuteButtonParams.addRule(RelativeLayout.ALIGN_RIGHT);
		mUnmuteButton.setVisibility(View.VISIBLE);

		buttonlayout.addView(mUnmuteButton, unmuteButtonParams);
	}

	private void createPlayButton() {
		mPlayButton = new ImageButton(mContext);
		mPlayButton.setBackgroundColor(Color.TRANSPARENT);
		mPlayButton.setImageBitmap(mPlayButtonBitmap);
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only forwards the click; playback state and the play/pause visibility swap are
				// handled outside this class, through showPlayButton and the related methods.
				fListener.onControllerPlayButtonClicked();
			}
		});

	}

	private void addPlayButtonToView(RelativeLayout buttonlayout) {

		if (mPlayButton != null) {
			ViewGroup parent = (ViewGroup)mPlayButton.getParent();
			if (parent != null) {
				parent.removeView(mPlayButton);
			}
		}

		if (mPlayButton == null) {
			createPlayButton();
		}
		RelativeLayout.LayoutParams playButtonParams  = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		playButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Reads mMuteButton's id, so the mute button must already exist. addControlsToView ensures
		// this by adding the mute button before the play button.
		playButtonParams.addRule(RelativeLayout.RIGHT_OF, mMuteButton.getId());
		mPlayButton.setVisibility(View.VISIBLE);

		buttonlayout.addView(mPlayButton, playButtonParams);
	}

	private void createPauseButton() {
		mPauseButton = new ImageButton(mContext);

		mPauseButton.setBackgroundColor(Color.TRANSPARENT);
		mPauseButton.setImageBitmap(mPauseButtonBitmap);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fListener.onControllerPauseButtonClicked();
			}
		});
	}

	private void addPauseButtonToView(RelativeLayout buttonlayout) {

		if (mPauseButton != null) {
			ViewGroup parent = (ViewGroup)mPauseButton.getParent();
			if (parent != null) {
				parent.removeView(mPauseButton);
			}
		}

		if (mPauseButton == null) {
			createPauseButton();
		}

		RelativeLayout.LayoutParams pauseButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pauseButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Same rules as the play button, so the two overlap. The mute button must exist here too,
		// which the order in addControlsToView guarantees.
		pauseButtonParams.addRule(RelativeLayout.RIGHT_OF, mMuteButton.getId());

		mPauseButton.setVisibility(View.VISIBLE);

		buttonlayout.addView(mPauseButton, pauseButtonParams);
	}

	/**
	 * Creates a new vertical container on every rebuild; it holds the button row first, then the
	 * sponsor section. Its WRAP_CONTENT params are replaced by frameParams when
	 * createControllerLayoutForOrientation adds it with explicit params.
	 */
	private void initializeControllerParentView() {
		mControllerLayout = new LinearLayout(mContext);
		mControllerLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams controllerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		                ViewGroup.LayoutParams.WRAP_CONTENT);
		mControllerLayout.setBackgroundColor(Color.parseColor(sOverlayBackgroundColor));
		mControllerLayout.setLayoutParams(controllerLayoutParams);
		// Insets the buttons and sponsor text from the bar's edges by 15 dp on every side.
		mControllerLayout.setPadding(BUTTON_LAYOUT_PADDING, BUTTON_LAYOUT_PADDING, BUTTON_LAYOUT_PADDING, BUTTON_LAYOUT_PADDING);
	}

	/**
	 * Order matters here. addControlsToView must come before the sponsor section, because
	 * setControlsPadding, called at the end of both sponsor builders, uses all four buttons. Any
	 * orientation other than landscape, including undefined, gets the portrait layout.
	 */
	@Override
	public void createControllerLayoutForOrientation(int orientation) {
		if (mContext != null) {
			if (mControllerLayout != null) {
				//Clear out the 'parent' view
				mControllerLayout.removeAllViews();
				ViewGroup layoutViewGroup = (ViewGroup)mControllerLayout.getParent();
				if (layoutViewGroup != null) {
					layoutViewGroup.removeView(mControllerLayout);
				}
			}

			initializeControllerParentView();

			addControlsToView(mControllerLayout);

			//Build the ad / sponsor info layout based upon the orientation
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				createAdSponsorInfoLandscapeView(mControllerLayout);
			} else {
				createAdSponsorInfoPortraitView(mControllerLayout);
			}

			// Attaches the new bar to this overlay; requestLayout makes sure it is measured and
			// laid out with the new children.
			addView(mControllerLayout, frameParams);

			requestLayout();
		} // Context != null
	}

	@Override
	public void showPlayButton() {
		// Each show and hide method checks for null, so calls made before setAnchorView has
		// created the buttons do nothing.
		if (mPlayButton != null) {
			mPlayButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hidePlayButton() {
		if (mPlayButton != null) {
			// GONE takes the view out of layout, so the pause button at the same position is the
			// only one that can appear.
			mPlayButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void showPauseButton() {
		if (mPauseButton != null) {
			mPauseButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hidePauseButton() {
		if (mPauseButton != null) {
			mPauseButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void showMuteButton() {
		if (mMuteButton != null) {
			mMuteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideMuteButton() {
		if (mMuteButton != null) {
			mMuteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void showUnmuteButton() {
		if (mUnmuteButton != null) {
			mUnmuteButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideUnmuteButton() {
		if (mUnmuteButton != null) {
			mUnmuteButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The bar shows no progress, timer or size-dependent content, so these updates are ignored.
	 */
	@Override
	public void updateVideoView(int currentPosition) {
	}

	@Override
	public void updateTimer(float completion, float timeRemaining) {
	}

	@Override
	public void screenSizeChanged(int width, int height) {
	}

	@Override
	public void setControllerDimensions(int width, int height) {
		playerWidth = width;
		playerHeight = height;
	}

	/**
	 * Portrait layout: a row with the logo and the "Sponsored" label, above a column with the bold
	 * headline and the source text, both placed under the button row.
	 */
	private void createAdSponsorInfoPortraitView(LinearLayout containerView) {
		// Plain pixels, not dp, since LayoutParams takes pixels: the logo box is 80×80 px, so it
		// looks smaller on denser screens. The margin values of 10 below are pixels too.
		final int LOGO_IMAGE_SIZE = 80;
		//sponsor info box
		mSponsorLinearLayout = new LinearLayout(mContext);

		mSponsorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mSponsorLinearLayout.setBackgroundColor(Color.TRANSPARENT);

		//sponsor logo
		mSponsoredLogoImageView = new ImageView(mContext);
		mSponsoredLogoImageView.setPadding(0, 0, 0, 0);
		final String sponsorLogoUrl = getAssetValueFromList("secHqBrandingLogo");
		// Skips loading when the asset is missing; the empty image view still reserves its 80×80
		// space.
		if (sponsorLogoUrl != null) {
			mImageUtil.loadImage(mSponsoredLogoImageView, adObjectId, sponsorLogoUrl);
		}
		LinearLayout.LayoutParams sponsorImageLayoutParams  = new LinearLayout.LayoutParams(LOGO_IMAGE_SIZE, LOGO_IMAGE_SIZE);
		sponsorImageLayoutParams.setMargins(0, 10, 10, 10);
		mSponsorLinearLayout.addView(mSponsoredLogoImageView, sponsorImageLayoutParams);

		//sponsored by label
		mSponsoredTextView = new TextView(mContext);
		mSponsoredTextView.setPadding(0, 10, 0, 0);
		mSponsoredTextView.setText(kSponsoredText);
		mSponsoredTextView.setTextSize(this.smallTextSize);

		mSponsoredTextView.setTextColor(Color.WHITE);

		LinearLayout.LayoutParams sponsorLayoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		mSponsorLinearLayout.addView(mSponsoredTextView, sponsorLayoutParams);
		//end sponsored by label

		LinearLayout.LayoutParams sponsorLinearLayoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds a gap of 15 raw pixels between the button row and the sponsor row.
		sponsorLinearLayoutParams.setMargins(0, 15, 0, 0);
		containerView.addView(mSponsorLinearLayout, sponsorLinearLayoutParams);
		//end sponsor info box

		mAdInfoLinearLayout = new LinearLayout(mContext);
		mAdInfoLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mAdInfoLinearLayout.setBackgroundColor(Color.TRANSPARENT);

		// title label
		mTitleTextView = new TextView(mContext);
		mTitleTextView.setPadding(0, 10, 0, 0);
		mTitleTextView.setText(titleText);
		mTitleTextView.setTextSize(headlineTextSize);
		mTitleTextView.setTypeface(null, Typeface.BOLD);
		mTitleTextView.setTextColor(Color.WHITE);

		LinearLayout.LayoutParams aditIdLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		mAdInfoLinearLayout.addView(mTitleTextView, aditIdLayoutParams);
		//end title label

		//Ad Title sub label
		mSponsoredByTextView = new TextView(mContext);
		mSponsoredByTextView.setPadding(0, 10, 0, 0);
		mSponsoredByTextView.setText(sponsoredByText);
		mSponsoredByTextView.setTextColor(Color.WHITE);
		mSponsoredByTextView.setTextSize(smallTextSize);
		mAdInfoLinearLayout.addView(mSponsoredByTextView, aditIdLayoutParams);

		LinearLayout.LayoutParams adInfoLinearLayoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		adInfoLinearLayoutParams.setMargins(0, 0, 0, 0);

		containerView.addView(mAdInfoLinearLayout, adInfoLinearLayoutParams);

		// Runs last, after all four buttons were placed by addControlsToView earlier in the same
		// rebuild.
		setControlsPadding(Configuration.ORIENTATION_PORTRAIT);
	}

	@SuppressLint("RtlHardcoded")
	private void createAdSponsorInfoLandscapeView(LinearLayout containerView) {
		final int LOGO_IMAGE_SIZE = 80;

		//sponsor info box
		mLandscapeAdInfoHolder = new LinearLayout(mContext);
		mLandscapeAdInfoHolder.setOrientation(LinearLayout.HORIZONTAL);

		//Left Sponsor Info Container
		mAdInfoLinearLayout = new LinearLayout(mContext);
		mAdInfoLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mAdInfoLinearLayout.setBackgroundColor(Color.TRANSPARENT);

		mTitleTextView = new TextView(mContext);
		mTitleTextView.setPadding(0, 10, 0, 0);
		mTitleTextView.setText(titleText);
		mTitleTextView.setTextSize(headlineTextSize);
		mTitleTextView.setTypeface(null, Typeface.BOLD);
		mTitleTextView.setTextColor(Color.WHITE);

		LinearLayout.LayoutParams aditIdLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		mAdInfoLinearLayout.addView(mTitleTextView, aditIdLayoutParams);

		//Ad Title sub label
		mSponsoredByTextView = new TextView(mContext);
		mSponsoredByTextView.setPadding(0, 10, 0, 0);
		mSponsoredByTextView.setText(sponsoredByText);
		mSponsoredByTextView.setTextColor(Color.WHITE);
		mSponsoredByTextView.setTextSize(this.smallTextSize);
		mAdInfoLinearLayout.addView(mSponsoredByTextView, aditIdLayoutParams);

		LinearLayout.LayoutParams adInfoLinearLayoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		adInfoLinearLayoutParams.gravity = Gravity.LEFT;
		adInfoLinearLayoutParams.setMargins(0, 0, 0, 0);

		mLandscapeAdInfoHolder.addView(mAdInfoLinearLayout, adInfoLinearLayoutParams);

		//Right sponsor logo container
		mSponsorLinearLayout = new LinearLayout(mContext);

		mSponsorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mSponsorLinearLayout.setBackgroundColor(Color.TRANSPARENT);

		//sponsor logo
		mSponsoredLogoImageView = new ImageView(mContext);
		mSponsoredLogoImageView.setPadding(0, 0, 0, 0);
		final String sponsorLogoUrl = getAssetValueFromList("secHqBrandingLogo");
		if (sponsorLogoUrl != null){
			mImageUtil.loadImage(mSponsoredLogoImageView, adObjectId, sponsorLogoUrl);
		}
		LinearLayout.LayoutParams sponsorImageLayoutParams  = new LinearLayout.LayoutParams(LOGO_IMAGE_SIZE, LOGO_IMAGE_SIZE);
		sponsorImageLayoutParams.setMargins(0, 10, 10, 10);
		mSponsorLinearLayout.addView(mSponsoredLogoImageView, sponsorImageLayoutParams);

		//sponsored by label
		mSponsoredTextView = new TextView(mContext);
		mSponsoredTextView.setPadding(0, 10, 0, 0);
		mSponsoredTextView.setText(kSponsoredText);
		mSponsoredTextView.setTextSize(this.smallTextSize);

		mSponsoredTextView.setTextColor(Color.WHITE);

		LinearLayout.LayoutParams sponsorLayoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
		mSponsorLinearLayout.addView(mSponsoredTextView, sponsorLayoutParams);
		//end sponsored by label

		LinearLayout.LayoutParams sponsorLinearLayoutParams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
		                                                                                     ViewGroup.LayoutParams.WRAP_CONTENT);
		sponsorLinearLayoutParams.gravity = Gravity.RIGHT;

		mLandscapeAdInfoHolder.addView(mSponsorLinearLayout, sponsorLinearLayoutParams);

		LinearLayout.LayoutParams containerLinearLayoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.MATCH_PARENT);
		// The holder fills the container's remaining area below the button row.
		containerView.addView(mLandscapeAdInfoHolder, containerLinearLayoutParams);

		setControlsPadding(Configuration.ORIENTATION_LANDSCAPE);
	}

	/**
	 * On tablets, mute and unmute get top and right padding of PADDING, and play and pause also
	 * get left padding, which moves the controls away from the edges. On other devices all padding
	 * is zero. All four buttons must be non-null.
	 */
	private void setControlsPadding(int orientation) {
		if (isTablet) {
			mMuteButton.setPadding(0, PADDING, PADDING, 0);
			mUnmuteButton.setPadding(0, PADDING, PADDING, 0);
			mPlayButton.setPadding(PADDING, PADDING, PADDING, 0);
			mPauseButton.setPadding(PADDING, PADDING, PADDING, 0);
		} else {
			mMuteButton.setPadding(0, 0, 0, 0);
			mUnmuteButton.setPadding(0, 0, 0, 0);
			mPlayButton.setPadding(0, 0, 0, 0);
			mPauseButton.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Only passes the change to the superclass; the bar is rebuilt for a new orientation only
		// when createControllerLayoutForOrientation is called.
		super.onConfigurationChanged(newConfig);
	}

	private int getCurrentOrientation() {
		// Returns the orientation of the current resources as a Configuration.ORIENTATION_* value;
		// the layout code checks only for the landscape value.
		Configuration config = getResources().getConfiguration();
		return config.orientation;
	}
}
