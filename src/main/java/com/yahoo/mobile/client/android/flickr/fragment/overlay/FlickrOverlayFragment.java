package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.editsdk.ui.StateListener;
import com.yahoo.mobile.client.android.flickr.R;

/**
 * Base class for our custom dialog
 *
 * A PopupFragment contains a "PopupView" and a "ContainerView"
 * The PopupView is what contains the actual overlay view created by the developer
 * The ContainerView holds the PopupView and receives the key and touch events of the overlay
 *
 * Note that just because an overlay is called a popup doesn't mean it will act like the
 * traditional dialog such as the original Dialog class. It follows the stack behavior of
 * android fragment. Also note that fragments are put onto the backstack only if
 * you call FragmentTransaction.addToBackstack(tag) manually. It's the developer's
 * responsibility to perform that call or not.
 *
 * You should create your subclass by implementing onCreateOverlayView:
 *
 * protected View onCreateOverlayView(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstance) {
 *     return layoutInflater.inflate(R.layout.your_layout, root, false);
 * }
 *
 * Some default settings for this overlay is that it is in focus and touchable.
 */
public abstract class FlickrOverlayFragment extends Fragment {
    /**
     * The tag for our logger
     */
    static final String LOG_TAG = FlickrOverlayFragment.class.getSimpleName();

    /**
     * Bundle tokens to store additional properties
     */
    private static final String BUNDLE_ANCHOR_ALIGNMENT = "ANCHOR_ALIGNMENT";
    private static final String BUNDLE_OVERLAY_POSITION = "OVERLAY_POSITION";
    private static final String BUNDLE_EXTRA_VERTICAL_PADDING = "BUNDLE_EXTRA_VERTICAL_PADDING";
    private static final String BUNDLE_EXTRA_HORIZONTAL_PADDING = "BUNDLE_EXTRA_HORIZONTAL_PADDING";
    private static final String BUNDLE_OVERLAP_ANCHOR_VIEW = "OVERLAP_ANCHOR_VIEW";
    private static final String BUNDLE_SHOW_ANCHOR_VIEW = "SHOW_ANCHOR_VIEW";
    private static final String BUNDLE_OVERLAP_ANCHOR_DRAWABLE = "OVERLAP_ANCHOR_DRAWABLE";

    /**
     * Animation properties
     */
    private AnimatorSet currentAnimatorSet;
    private AnimationSet currentAnimationSet;

    /**
     * The container view that holds the popup view
     */
    protected View containerView;

    /**
     * A view to anchor where the overlay will display relative to its position
     */
    OverlayViewProvider anchorProvider;

    /**
     * The animation factories for creating show and hide animations
     */
    private OverlayAnimatorSetFactory animatorFactory;
    private OverlayAnimationSetFactory animationFactory;

    /**
     * Overlapping view properties
     */
    boolean showAnchorView;
    boolean overlapAnchorView = true;
    int overlapAnchorDrawable = -1;
    Bitmap anchorBitmap;

    /**
     * Various positioning properties
     */
    float extraVerticalPadding = 0.0f;
    float extraHorizontalPadding = 0.0f;
    OverlayVerticalPosition anchorAlignment = null;
    SwipeDirection overlayPosition = SwipeDirection.NONE;

    /**
     * Properties that manage dismissing & hide properties
     */
    boolean dismissPending = false;
    boolean cancelable = true;
    private boolean stateSaved = false;
    boolean isAnimatingShow = false;
    boolean animationCancelled = false;

    /**
     * Other miscellaneous fields
     */
    protected View popupView;
    int topPaddingOffset = 0;
    int bottomPaddingOffset = 0;
    /** The content's height, without the padding, when positionPopupView last padded it. */
    int paddedContentHeight = 0;
    boolean layoutPending = false;
    int widthPercent = 0;

    /**
     * Listener for when the overlay fragment is dismissed
     */
    private StateListener dismissListener;

    /**
     * Pre-draw listener for this overlay view
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener =
            new OverlayPreDrawListener(this);

    /**
     * Global layout listener for this overlay view
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener =
            new OverlayGlobalLayoutListener(this);

    /**
     * Specifies what to do when the root overlay view is laid out again (re-drawn basically)
     */
    final View.OnLayoutChangeListener layoutChangeListener =
            new OverlayLayoutChangeListener(this);

    /**
     * Instantiates our view and restores any saved values
     */
    @Override
    public void onCreate(final Bundle savedInstance) {
        // Only the positioning fields are restored here; the anchor provider, listeners and
        // animation factories are not saved, so after recreation they stay null until a caller
        // sets them again.
        super.onCreate(savedInstance);

        if (null != savedInstance) {
            anchorAlignment = (OverlayVerticalPosition)
                    savedInstance.getSerializable(BUNDLE_ANCHOR_ALIGNMENT);
            overlayPosition = (SwipeDirection)
                    savedInstance.getSerializable(BUNDLE_OVERLAY_POSITION);
            // Missing keys fall back to false and 0 here, not the field initializers, but
            // onSaveInstanceState always writes both keys, so a saved bundle keeps the stored
            // values.
            overlapAnchorView = savedInstance.getBoolean(BUNDLE_OVERLAP_ANCHOR_VIEW);
            showAnchorView = savedInstance.getBoolean(BUNDLE_SHOW_ANCHOR_VIEW);
            overlapAnchorDrawable = savedInstance.getInt(BUNDLE_OVERLAP_ANCHOR_DRAWABLE);
            extraVerticalPadding = savedInstance.getFloat(BUNDLE_EXTRA_VERTICAL_PADDING, 0);
            extraHorizontalPadding = savedInstance.getFloat(BUNDLE_EXTRA_HORIZONTAL_PADDING, 0);
        }
    }

    /**
     * Clears the saved state flag so the overlay can be closed again
     *
     * The order of calls should be: onResume --> onPause --> onDetach --> onDestroyView -->
     * onDestroy()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resetting here lets closeOverlay pop the back stack again; between onSaveInstanceState
        // and the next resume closeOverlay returns without doing anything.
        stateSaved = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // if we're currently animating & the activity's paused for whatever reason,
        // cancel the running animation
        if (null != currentAnimatorSet && currentAnimatorSet.isRunning()) {
            // The flag is set before cancel() so the hide callback, which sees the cancel, can
            // tell it was interrupted rather than finished.
            animationCancelled = true;
            currentAnimatorSet.cancel();
        }

        // Only a show animation is cancelled on pause; a running hide AnimationSet is left to
        // finish and pop the overlay.
        if (null != currentAnimationSet && isAnimatingShow) {
            isAnimatingShow = false;
            animationCancelled = true;
            currentAnimationSet.cancel();
        }
    }

    /**
     * 1. Remove our layout change listener from the popup view
     * 2. Reset the padding offsets to 0 so any other caller can safely assume the offset is 0
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (null != popupView) {
            // The layout listener is removed here, but the pre-draw and global layout listeners
            // added in onCreateView are not removed by this class.
            popupView.removeOnLayoutChangeListener(layoutChangeListener);
        }

        // positionPopupView undoes these offsets on its next pass, so leaving stale values would
        // shift the padding of a newly created view.
        topPaddingOffset = 0;
        bottomPaddingOffset = 0;
    }

    /**
     * The fragment's view
     *
     * This contains the actual DialogView but it can hold multiple layers such as
     * the background "shadow" of the entire fragment
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstance
    ) {
        containerView =
                inflater.inflate(R.layout.popup_fragment_container, container, false);

        // initialize width percent if we didn't set it yet
        if (0 == widthPercent) {
            // A value set through setWidthPercent before the view exists wins over the resource
            // default; 0 means unset, so setWidthPercent(0) also gets the default.
            widthPercent = getResources().getInteger(R.integer.overlay_width_percent);
        }

        popupView = containerView.findViewById(R.id.popup_view);
        FrameLayout popupMainContainerView =
                (FrameLayout) popupView.findViewById(R.id.popup_main_container);

        View overlayContents = onCreateOverlayView(inflater, popupMainContainerView, savedInstance);

        // Android doesn't allow a view to have multiple parents. If this view already
        // has a parent, that parent will throw an IllegalStateException.
        // Therefore we should add the overlay content if there was none originally
        if (0 == popupMainContainerView.getChildCount() && null == overlayContents.getParent()) {
            popupMainContainerView.addView(overlayContents);
        }

        ImageView arrowImageViewUp = (ImageView) popupView.findViewById(R.id.popup_up_arrow);
        ImageView arrowImageViewDown = (ImageView) popupView.findViewById(R.id.popup_down_arrow);

        // if we're showing this on the bottom, then we shouldn't show the arrows
        if (OverlayVerticalPosition.BOTTOM == anchorAlignment) {
            arrowImageViewDown.setVisibility(View.GONE);
            arrowImageViewUp.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams) popupMainContainerView.getLayoutParams()).gravity =
                    Gravity.BOTTOM;
        }

        // by default, the content is not visible. If the caller specified "showAnchorView" then
        // we should show the content
        ImageView anchorImageView = (ImageView) containerView.findViewById(R.id.popup_anchor_view);
        if (showAnchorView) {
            anchorImageView.setVisibility(View.VISIBLE);
        }

        // if we set the animation, then we would want to attach a predraw listener to capture
        // when the view is about to be drawn
        if (null != animatorFactory || null != animationFactory) {
            // The pre-draw listener exists only to start the enter animation, so it is attached
            // only when one of the factories is set.
            popupView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        // listen for global layout changes
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // keep the container focused so it receives the key and touch events
        containerView.setFocusableInTouchMode(true);
        containerView.requestFocus();
        // The key and touch listeners sit on the container, which fills the fragment, so taps
        // outside the popup reach them too.
        containerView.setOnKeyListener(new OverlayKeyListener(this));
        containerView.setOnTouchListener(new OverlayTouchListener(this));

        return containerView;
    }

    /**
     * Plays the entrance animation of this overlay. If it's available
     */
    public final void playEnterAnimation() {
        if (null != animatorFactory) {
            animatorFactory.createShowAnimators(containerView, popupView).start();
        } else if (null != animationFactory) {
            AnimationSet animation = animationFactory.createShowAnimation(containerView);
            popupView.startAnimation(animation);
        }
    }

    /**
     * Plays the exit animation of this overlay. If it's available
     */
    public final void playExitAnimation() {
        // If there are no back stack entries there is nothing to pop, so no hide animation plays
        // and closeOverlay is not called.
        FragmentManager fragmentManager = getFragmentManager();

        // if there's no fragment status then we don't need to hide anything
        if (null == fragmentManager || 0 == fragmentManager.getBackStackEntryCount()) {
            return;
        }

        if (null != animatorFactory) {
            currentAnimatorSet = animatorFactory.createHideAnimators(containerView, popupView);
            // The hide callback receives the same FragmentManager, so the pop happens on the
            // manager checked above once the animation ends.
            currentAnimatorSet.addListener(new OverlayHideAnimationCallback(this, fragmentManager));
            // Clearing the flag before start means a cancel from an earlier hide does not suppress
            // closing this time.
            animationCancelled = false;
            currentAnimatorSet.start();
        } else if (null != animationFactory) {
            currentAnimationSet = animationFactory.createHideAnimation(containerView);
            currentAnimationSet.setAnimationListener(
                    new OverlayAnimationListener(this, fragmentManager));
            popupView.startAnimation(currentAnimationSet);
        } else {
            // Without any animation factory the overlay closes right away.
            closeOverlay(fragmentManager);
        }
    }

    /**
     * Should be called in order to perform the actual act of closing the overlay,
     * which involves popping out the backstack
     */
    public final void popOverlay() {
        closeOverlay(getFragmentManager());
    }

    /**
     * Removes the overlay from the page, i.e. close the overlay
     */
    protected final void closeOverlay(final FragmentManager fragmentManager) {
        // Popping the back stack after onSaveInstanceState would throw, so the close and the
        // dismiss callback are skipped until onResume clears stateSaved.
        if (null == getActivity() || stateSaved) {
            return;
        }

        if (null != fragmentManager && 0 != fragmentManager.getBackStackEntryCount()) {
            // popBackStackImmediate runs synchronously, so the overlay is already removed when the
            // dismiss listener runs.
            fragmentManager.popBackStackImmediate();
        }

        if (null != dismissListener) {
            dismissListener.onAction();
        }
    }

    /**
     * Stores the positioning properties of this overlay
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != anchorAlignment)
            outState.putSerializable(BUNDLE_ANCHOR_ALIGNMENT, anchorAlignment);
        if (null != overlayPosition)
            outState.putSerializable(BUNDLE_OVERLAY_POSITION, overlayPosition);
        outState.putBoolean(BUNDLE_OVERLAP_ANCHOR_VIEW, overlapAnchorView);
        outState.putBoolean(BUNDLE_SHOW_ANCHOR_VIEW, showAnchorView);
        outState.putInt(BUNDLE_OVERLAP_ANCHOR_DRAWABLE, overlapAnchorDrawable);
        outState.putFloat(BUNDLE_EXTRA_VERTICAL_PADDING, extraVerticalPadding);
        outState.putFloat(BUNDLE_EXTRA_HORIZONTAL_PADDING, extraHorizontalPadding);
        // Set last so closeOverlay refuses to pop after this point.
        stateSaved = true;
    }

    /**
     * Sets the provider of the view to anchor the overlay to
     */
    public final void setAnchorProvider(final OverlayViewProvider anchorProvider) {
        this.anchorProvider = anchorProvider;
    }

    /**
     * Sets whether a touch outside the popup or the Back key closes the overlay
     */
    public final void setCancelable(final boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Sets the listener to trigger when the overlay is dismissed
     */
    public final void setDismissListener(final StateListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Sets the fade animation properties for this overlay
     *
     * @param showAnchorView Whether or not to show the anchor view
     */
    public final void setFadeAnimation(final boolean showAnchorView) {
        this.showAnchorView = showAnchorView;
        // Fade and slide animations are mutually exclusive; setting one clears the other factory.
        animationFactory = null;
        animatorFactory = new FadeScaleAnimatorFactory();
    }

    /**
     * Sets the default vertical padding based on the context
     */
    public final void setDefaultVerticalPadding(final Context context, final int dpDefault) {
        // The dpDefault argument is ignored; the padding is always 8dp converted to pixels, e.g.
        // 16px at density 2.0.
        extraVerticalPadding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f, context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Sets the extra vertical padding based on pixel value
     */
    public final void setExtraVerticalPadding(final float pxValue) {
        // Zero and negative values are ignored, so extra vertical padding can be raised but not
        // cleared through this method.
        if (pxValue > 0) {
            extraVerticalPadding = pxValue;
        }
    }

    /**
     * Sets the horizontal extra padding based on pixel value
     */
    public final void setExtraHorizontalPadding(final float pxValue) {
        extraHorizontalPadding = pxValue;
    }

    /**
     * Sets the width percent of the main screen that this overlay should take up
     */
    public final void setWidthPercent(final int percent) {
        // Values outside 0..100 are ignored. Leaving 100 skips the resize step in
        // positionPopupView.
        if (percent >= 0 && percent <= 100) {
            widthPercent = percent;
        }
    }

    /**
     * Sets the anchor view drawable specified
     */
    public final void setOverlapAnchorDrawable(final int anchorDrawable) {
        overlapAnchorDrawable = anchorDrawable;
    }

    /**
     * Sets the overlapAnchorView property depending on the input
     */
    public final void setOverlapAnchorView(final boolean overlap) {
        overlapAnchorView = overlap;
    }

    /**
     * Sets the anchor alignment for this overlay and all animation related properties
     */
    public final void setAnchorAlignment(final OverlayVerticalPosition verticalAlignment) {
        // Slide alignment never draws the anchor copy, because positionPopupView draws it only
        // when anchorAlignment is null.
        showAnchorView = false;
        anchorAlignment = verticalAlignment;
        animationFactory = new SlideAnimationFactory();
        animatorFactory = null;
    }

    /**
     * Sets the overlay position of the overlay, i.e. where on the screen we want to show
     * the popup view
     */
    public final void setOverlayPosition(final SwipeDirection overlayPosition) {
        this.overlayPosition = overlayPosition;
    }

    /**
     * Positions the popup view, its arrow and the anchor copy relative to the anchor view
     */
    void positionPopupView() {
        // This runs from the layout listeners. Setting layoutPending to true before an early
        // return asks for another pass after the requested resize.
        layoutPending = false;
        ViewGroup parent = (ViewGroup) containerView.getParent();
        ImageView arrowImageViewUp = (ImageView) popupView.findViewById(R.id.popup_up_arrow);
        ImageView arrowImageViewDown = (ImageView) popupView.findViewById(R.id.popup_down_arrow);
        FrameLayout popupMainContainerView =
                (FrameLayout) popupView.findViewById(R.id.popup_main_container);
        ImageView anchorImageView = (ImageView) containerView.findViewById(R.id.popup_anchor_view);

        // With no anchor provider or anchor view the popup keeps its current position and size.
        if (null == anchorProvider) {
            return;
        }
        View anchorView = anchorProvider.getView();
        if (null == anchorView) {
            return;
        }

        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        int[] parentLocation = new int[2];
        int parentHeight;
        int parentWidth;
        if (null != parent) {
            parent.getLocationOnScreen(parentLocation);
            parentHeight = parent.getHeight();
            parentWidth = parent.getWidth();
        } else {
            // With no parent, the width used below is 0, so targetWidth becomes 0 and the popup is
            // resized to zero width.
            parentWidth = 0;
            parentHeight = 0;
        }

        int contentHeight = popupMainContainerView.getHeight();

        // re-pad only on a change: the layout pass that the padding itself set off, with the
        // content's height the same, keeps the padding and the place it has
        if ((0 != bottomPaddingOffset || 0 != topPaddingOffset)
                && contentHeight + topPaddingOffset - bottomPaddingOffset == paddedContentHeight) {
            return;
        }

        // undo the padding applied on the previous pass
        if (0 != bottomPaddingOffset || 0 != topPaddingOffset) {
            int paddingLeft = popupMainContainerView.getPaddingLeft();
            int paddingRight = popupMainContainerView.getPaddingRight();
            popupMainContainerView.setPadding(paddingLeft,
                    popupMainContainerView.getPaddingTop() + topPaddingOffset, paddingRight,
                    popupMainContainerView.getPaddingBottom() - bottomPaddingOffset);
            contentHeight += topPaddingOffset - bottomPaddingOffset;
            bottomPaddingOffset = 0;
            topPaddingOffset = 0;
        }

        int anchorHeight = anchorView.getHeight();
        int anchorWidth = anchorView.getWidth();
        float anchorX = anchorLocation[0] - parentLocation[0];
        float anchorY = anchorLocation[1] - parentLocation[1];

        // resize to the requested width first and wait for the next layout pass
        if (widthPercent < 100) {
            // The cast applies before the multiplication, e.g. a width of 1080 with 20.5 padding
            // gives 1059 * 90 / 100 = 953.
            int targetWidth = (int) (parentWidth - extraHorizontalPadding) * widthPercent / 100;
            if (targetWidth != popupMainContainerView.getWidth()) {
                // An anchor to the right of the target width would push the popup off screen, so
                // it is moved to the right edge instead.
                if (anchorX > targetWidth && SwipeDirection.NONE == overlayPosition) {
                    overlayPosition = SwipeDirection.RIGHT;
                }
                if (SwipeDirection.NONE == overlayPosition) {
                    popupMainContainerView.setX(anchorX);
                } else if (SwipeDirection.RIGHT == overlayPosition) {
                    popupMainContainerView.setX(parentWidth - targetWidth);
                }
                popupMainContainerView.getLayoutParams().width = targetWidth;
                popupMainContainerView.requestLayout();
                layoutPending = true;
                // The placement below uses the measured height after the width change, so it waits
                // for the next layout pass.
                return;
            }
        }

        // decide whether the popup goes above or below the anchor
        int placement = PopupPlacement.NONE;
        // Placement above or below is chosen only when there is no fixed alignment; with TOP or
        // BOTTOM there is no arrow and popupY comes from the alignment branches.
        if (null == anchorAlignment) {
            int arrowHeight;
            if (null != arrowImageViewDown) {
                arrowHeight = arrowImageViewDown.getHeight();
            } else {
                arrowHeight = 0;
            }
            int requiredHeight = contentHeight + arrowHeight;
            float spaceAbove = getVerticalOffset(popupMainContainerView) + anchorY;
            float spaceBelow = parentHeight - (anchorHeight + anchorY);
            // The popup goes above only if there is more room above and either it fits there or
            // less than half of it would fit below.
            if (spaceAbove > spaceBelow
                    && (spaceAbove > requiredHeight || spaceBelow < requiredHeight / 2)) {
                placement = PopupPlacement.ABOVE;
                // If it does not fit above but the parent is taller than it, the content is shrunk
                // to the space above minus the arrow, and another layout pass follows.
                if (spaceAbove < requiredHeight && parentHeight > requiredHeight) {
                    popupMainContainerView.getLayoutParams().height = (int) (spaceAbove - arrowHeight);
                    popupMainContainerView.requestLayout();
                    layoutPending = true;
                    return;
                }
            } else {
                placement = PopupPlacement.BELOW;
            }
        }

        ImageView arrowView = arrowImageViewUp;
        if (PopupPlacement.BELOW == placement && null != arrowImageViewDown) {
            arrowImageViewDown.setVisibility(View.GONE);
        } else if (PopupPlacement.ABOVE == placement && null != arrowImageViewUp) {
            arrowImageViewUp.setVisibility(View.GONE);
            arrowView = arrowImageViewDown;
        } else {
            arrowView = null;
        }

        int arrowHeight;
        float arrowX;
        float arrowY;
        if (null != arrowView) {
            arrowHeight = arrowView.getHeight();
            // The arrow is centered on the anchor, e.g. anchorX 100 with width 40 and an arrow 20
            // wide gives 100 + 20 - 10 = 110.
            arrowX = anchorWidth / 2 + anchorX - arrowView.getWidth() / 2;
            arrowY = 0.0f - parentLocation[1];
        } else {
            arrowHeight = 0;
            arrowX = 0.0f;
            arrowY = 0.0f;
        }

        // The pivot uses screen coordinates, not coordinates relative to the parent, so the scale
        // animations grow from the anchor.
        popupView.setPivotX(anchorLocation[0] + anchorWidth / 2);
        popupView.setPivotY(anchorLocation[1] + anchorHeight / 2);

        float popupY;
        if (PopupPlacement.ABOVE == placement) {
            float height = contentHeight;
            popupY = anchorY - height - extraVerticalPadding;
            // Unless the popup overlaps the anchor, it is moved by the arrow height so the arrow
            // sits between the popup and the anchor.
            if (!overlapAnchorView) {
                popupY -= (float) arrowHeight;
            }
            arrowY = popupY + height;
        } else if (PopupPlacement.BELOW == placement) {
            popupY = anchorHeight + anchorY + extraVerticalPadding;
            if (!overlapAnchorView) {
                popupY += (float) arrowHeight;
            }
            arrowY = popupY - arrowHeight;
        } else if (OverlayVerticalPosition.TOP == anchorAlignment) {
            popupY = extraVerticalPadding + anchorY;
        } else if (OverlayVerticalPosition.BOTTOM == anchorAlignment) {
            popupY = anchorHeight + anchorY - contentHeight - extraVerticalPadding;
        } else {
            popupY = 0.0f;
        }
        popupMainContainerView.setY(popupY);

        // pad the content when it runs off the screen
        if (isAdded()) {
            Resources resources = getResources();
            // The screen height in pixels comes from screenHeightDp, e.g. 640dp at density 3.0 is
            // 1920px.
            float screenHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    resources.getConfiguration().screenHeightDp, resources.getDisplayMetrics());
            float y = popupMainContainerView.getY();
            // Only one edge is padded per pass. The offsets are saved so the next pass can undo
            // exactly this amount.
            if (popupMainContainerView.getHeight() + y > screenHeight) {
                int paddingLeft = popupMainContainerView.getPaddingLeft();
                int paddingRight = popupMainContainerView.getPaddingRight();
                int paddingTop = popupMainContainerView.getPaddingTop();
                int paddingBottom = popupMainContainerView.getPaddingBottom();
                bottomPaddingOffset = (int) y;
                popupMainContainerView.setPadding(paddingLeft, paddingTop, paddingRight,
                        (int) (paddingBottom + y));
            } else if (y < 0.0f) {
                int paddingLeft = popupMainContainerView.getPaddingLeft();
                int paddingRight = popupMainContainerView.getPaddingRight();
                int paddingBottom = popupMainContainerView.getPaddingBottom();
                int paddingTop = popupMainContainerView.getPaddingTop();
                topPaddingOffset = (int) y;
                // y is negative here, so subtracting it adds |y| of top padding, e.g. y = -30
                // gives 30 more pixels.
                popupMainContainerView.setPadding(paddingLeft, (int) (paddingTop - y), paddingRight,
                        paddingBottom);
            }
            paddedContentHeight = contentHeight;
        }

        if (null != arrowView) {
            arrowView.setX(arrowX);
            arrowView.setY(arrowY);
        }

        // draw a copy of the anchor view on top of the container
        if (isAdded() && showAnchorView && null == anchorAlignment) {
            anchorImageView.setX(anchorX);
            anchorImageView.setY(anchorY);
            anchorImageView.getLayoutParams().width = anchorView.getWidth();
            anchorImageView.getLayoutParams().height = anchorView.getHeight();
            if (anchorView instanceof ImageView) {
                ImageView anchorImage = (ImageView) anchorView;
                anchorImageView.setImageDrawable(-1 == overlapAnchorDrawable ? anchorImage.getDrawable()
                        : getResources().getDrawable(overlapAnchorDrawable));
                anchorImageView.setScaleType(anchorImage.getScaleType());
                // An ImageView anchor is copied by reusing its drawable, or the overlap drawable
                // when it is set, so no bitmap is taken.
                return;
            }
            // A snapshot of the drawing cache is taken once and reused on later passes until it is
            // recycled.
            if (null == anchorBitmap || anchorBitmap.isRecycled()) {
                anchorView.setDrawingCacheEnabled(true);
                anchorBitmap = Bitmap.createBitmap(anchorView.getDrawingCache());
                anchorView.setDrawingCacheEnabled(false);
            }
            if (null != anchorBitmap) {
                anchorImageView.setImageBitmap(anchorBitmap);
                anchorImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Overrideable offset added to the anchor's top position when checking whether
     * the popup view fits above the anchor
     */
    protected float getVerticalOffset(final FrameLayout contentContainer) {
        // Added to anchorY when measuring the space above; a negative value reduces the space
        // above the anchor.
        return 0f;
    }

    /**
     * Overrideable for creating the actual contents of your fragment's main container
     * view, this should be exactly the same as onCreateView as long as it's creating
     * something related to your fragment
     */
    protected abstract View onCreateOverlayView(
            final LayoutInflater layoutInflater,
            @Nullable final ViewGroup root,
            @Nullable final Bundle savedInstance
    );
}
