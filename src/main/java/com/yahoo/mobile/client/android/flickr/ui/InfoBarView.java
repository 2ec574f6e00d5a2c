/*
 * Draws a single row of photo action buttons directly on a canvas, with optional counts beside the
 * heart and comment icons and an optional view count at the start. Layout attributes choose which
 * buttons exist. onMeasure sums the icon widths and spreads the leftover width as equal gaps, and
 * onDraw paints the buttons left to right while recording each one's horizontal span. bind
 * attaches the bar to a photo in a FlickrDataHub: it reads the cached photo or requests it,
 * listens on the favorite queue, and sets the heart state and counts. reset and detaching undo
 * those registrations, and reattaching binds again.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.AppStyleables;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.ChangeKind;
import com.yahoo.mobile.client.android.flickr.cache.FavoriteListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.LikeEvent;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.cache.SyncHolder;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class InfoBarView extends View implements FavoriteListener {
	/**
	 * These flags decide which buttons exist. Five of them come from layout attributes;
	 * editEnabled and heartEnabled are also changed by updateOwnership.
	 */
	boolean shareEnabled = true;
	boolean commentEnabled = true;
	boolean heartEnabled = true;
	boolean editEnabled = false;
	boolean bookmarkEnabled = true;
	boolean infoEnabled = true;
	boolean buttonsEnabled = true;

	/**
	 * Button count taken once at construction and used when dividing the spare width in onMeasure;
	 * it is not recomputed when bind changes which buttons show.
	 */
	private int maxButtonCount;

	/**
	 * Shared by all instances: the text paint, the views and info icons and the press highlight
	 * are loaded by the first instance that needs them and reused, so bounds set on them while
	 * drawing apply to every bar.
	 */
	private static TextPaint textPaint;
	private static Drawable viewsIcon;
	private static Drawable infoIcon;
	private Drawable heartIcon;
	private Drawable shareIcon;
	private Drawable commentIcon;
	private Drawable editIcon;
	/**
	 * Per instance, so the bookmark state set in setButtonState belongs to this InfoBarView only.
	 */
	private Drawable bookmarkIcon;
	private static Drawable highlightDrawable;

	/** Layout metrics, set in onMeasure(...). */
	private int spacing;
	private int totalHeight;
	private int totalWidth;
	private int halfSpacing;

	/** Button handling. */
	private GestureDetector gestureDetector;
	/**
	 * Holds the InfoBarButton constant of the pressed button, or 0 after setPressed(false); onDraw
	 * highlights the button that matches.
	 */
	int pressedButton;
	/**
	 * Number of buttons after the last bind, compared with countButtons to decide whether a new
	 * layout is needed; when it is 0, onDraw paints only the background.
	 */
	int visibleButtonCount;
	InfoBarListener listener;

	/** photo being displayed */
	protected String photoId;
	private FlickrDataHub dataModel;
	/**
	 * Set from bind's isCurrent. While true, a pressed button gets no highlight in drawButton and
	 * its icon is drawn at half alpha; updateOwnership also branches on it.
	 */
	private boolean dimmed;
	private boolean viewerOwnsPhoto;
	/**
	 * Set from bind's isPending; for an owned, dimmed photo it hides the edit button.
	 */
	private boolean favoriteChangePending;
	/**
	 * Handle returned by photoInfoCache.getOrLoad, kept only so the request can be unregistered on
	 * reset, on detach or when a favorite change arrives.
	 */
	ResultListener<FlickrPhoto> pendingRequest;

	public InfoBarView(Context context) {
		super(context);
		initResources(context);
	}

	public InfoBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initResources(context);
	}

	public InfoBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initResources(context);
	}

	/**
	 * The bar takes clicks and focus only while a listener is set; passing null turns both off.
	 */
	public final void setListener(InfoBarListener listener) {
		this.listener = listener;
		final boolean isEnabled = (null != this.listener);
		setClickable(isEnabled);
		setFocusable(isEnabled);
	}

	/**
	 * The attribute-reading constructors call readAttributes first, because the dark-theme,
	 * show-counts and show-views flags read here decide which drawables, paint and bounds are
	 * created. Each icon is loaded only while null: the per-instance icons are always null at this
	 * point, while the static ones are loaded once and shared. The closing reset leaves the heart
	 * and bookmark unselected and the counts empty.
	 */
	private void initResources(Context context) {
		maxButtonCount = countButtons();
		visibleButtonCount = maxButtonCount;
		gestureDetector = new GestureDetector(context, new InfoBarGestureListener(this));

		Resources resources = getResources();

		if (commentIcon == null) {
			commentIcon = resources.getDrawable(useDarkTheme ? R.drawable.activity_feed_comment_dark_selector :R.drawable.activity_feed_comment_selector);
		}

		if (heartIcon == null) {
			heartIcon = resources.getDrawable(useDarkTheme ? R.drawable.activity_feed_heart_dark_selector :R.drawable.activity_feed_heart_selector);
		}

		if (editIcon == null) {
			editIcon = resources.getDrawable(R.drawable.infobar_edit_pixel);
		}

		if (bookmarkIcon == null) {
			bookmarkIcon = resources.getDrawable(R.drawable.activity_feed_bookmark_selector);
		}

		if (shareIcon == null) {
			shareIcon = resources.getDrawable(useDarkTheme ? R.drawable.activity_feed_share_dark_selector : R.drawable.activity_feed_share_selector);
		}

		if (infoIcon == null) {
			infoIcon = resources.getDrawable(R.drawable.icn_feed_info);
		}

		if (viewsIcon == null) {
			viewsIcon = resources.getDrawable(R.drawable.icn_feed_views);
		}

		if (highlightDrawable == null) {
			highlightDrawable = resources.getDrawable(R.drawable.button_press_highlight_light);
		}

		// The paint and textPadding are created once for all instances, by the first instance that
		// shows counts or views.
		if (showCounts || showViews) {
			if (textPaint == null) {
				textPaint = new TextPaint();
				textPaint.setTextSize(resources.getDimension(R.dimen.font_small_size));
				textPaint.setTypeface(TypefaceCache.loadTypeface(resources, resources.getString(R.string.font_proxima_nova_semi_bold)));
				textPaint.setColor(0xFF999999);
				textPaint.setAntiAlias(true);
				textPadding = resources.getDimensionPixelOffset(R.dimen.photo_card_info_bar_text_padding);
			}
			if (viewCountBounds == null) {
				viewCountBounds = new Rect();
			}
			if (commentCountBounds == null) {
				commentCountBounds = new Rect();
			}
			if (favCountBounds == null) {
				favCountBounds = new Rect();
			}
		}
		reset();
	}

	/**
	 * The views display counts as one button. At construction editEnabled is still false, so the
	 * count taken then is at most six.
	 */
	final int countButtons() {
		int countButtons = 0;
		if (shareEnabled) {
			++countButtons;
		}
		if (commentEnabled) {
			++countButtons;
		}
		if (heartEnabled) {
			++countButtons;
		}
		if (bookmarkEnabled) {
			++countButtons;
		}
		if (infoEnabled) {
			++countButtons;
		}
		if (showViews) {
			++countButtons;
		}
		if (editEnabled){
			++countButtons;
		}
		return countButtons;
	}

	/**
	 * Reads boolean attributes from the layout.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		// Attributes missing from the layout fall back to the defaults given here: every button
		// on, and counts, views display and dark theme off. The TypedArray is recycled in finally
		// so it is released even if reading throws.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.INFO_BAR_VIEW, 0, 0);

		try {
			shareEnabled = a.getBoolean(6, true);
			commentEnabled = a.getBoolean(2, true);
			heartEnabled = a.getBoolean(5, true);
			bookmarkEnabled = a.getBoolean(1, true);
			infoEnabled = a.getBoolean(3, true);
			showCounts = a.getBoolean(4, false);
			showViews = a.getBoolean(7, false);
			useDarkTheme = a.getBoolean(0, false);
		} finally {
			a.recycle();
		}
	}

	/** Same as {@link #isHeartSelected()}: whether the photo is shown as faved. */
	public final boolean isLiked() {
		return isHeartSelected();
	}

	public final void setLiked(boolean liked) {
		setHeartSelected(liked);
	}

	/**
	 * setHeartSelected stores the positive stateSelected attribute when selected and its negative
	 * when not, so a positive first state entry means the heart is selected.
	 */
	public final boolean isHeartSelected() {
		return heartIcon.getState()[0] > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The needed width is the content width plus horizontal padding; the needed height is the
		// tallest icon, left in totalHeight by measureContent, plus vertical padding.
		int neededWidth = measureContent() + getPaddingLeft() + getPaddingRight();
		int neededHeight = totalHeight + getPaddingBottom() + getPaddingTop();

		final int measuredHeight = View.resolveSize(neededHeight, heightMeasureSpec);
		int measuredWidth = View.resolveSize(neededWidth, widthMeasureSpec);

		// When the parent cannot give the full width, counts are turned off for this instance from
		// then on and the width is measured again without them.
		if (measuredWidth < neededWidth) {
			// we had higher needs than were resolved
			// retry
			showCounts = false;
			neededWidth = measureContent() + getPaddingLeft() + getPaddingRight();
			measuredWidth = View.resolveSize(neededWidth, widthMeasureSpec);
		}

		// The spare width is split into maxButtonCount - 1 equal gaps; for example, 400 px wide
		// with no padding, icons totalling 250 px and 6 buttons give spacing 30 and halfSpacing
		// 15. Integer division drops any remainder.
		spacing = (measuredWidth - getPaddingLeft() - getPaddingRight() - totalWidth) / (maxButtonCount - 1);
		halfSpacing = spacing / 2;
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * Sums the intrinsic widths of the enabled icons, adding the measured text width plus
	 * textPadding for the views display and, while showCounts is on, for the heart and comment
	 * counts. The height is the tallest enabled icon, and both totals are stored for onMeasure.
	 */
	private int measureContent() {
		int width = 0;
		int height = 0;
		if (showViews) {
			height = Math.max(viewsIcon.getIntrinsicHeight(), height);
			width += viewsIcon.getIntrinsicWidth();
			width += viewCountBounds.width();
			width += textPadding;
		}

		if (bookmarkEnabled) {
			height = Math.max(bookmarkIcon.getIntrinsicHeight(), height);
			width += bookmarkIcon.getIntrinsicWidth();
		}
		if (commentEnabled) {
			height = Math.max(commentIcon.getIntrinsicHeight(), height);
			width += commentIcon.getIntrinsicWidth();
			if (showCounts) {
				width += commentCountBounds.width();
				width += textPadding;
			}
		}
		if (infoEnabled) {
			height = Math.max(infoIcon.getIntrinsicHeight(), height);
			width += infoIcon.getIntrinsicWidth();
		}
		if (heartEnabled) {
			height = Math.max(heartIcon.getIntrinsicHeight(), height);
			width += heartIcon.getIntrinsicWidth();
			if (showCounts) {
				width += favCountBounds.width();
				width += textPadding;
			}
		}
		if (editEnabled) {
			height = Math.max(editIcon.getIntrinsicHeight(), height);
			width += editIcon.getIntrinsicWidth();
		}
		if (shareEnabled) {
			height = Math.max(shareIcon.getIntrinsicHeight(), height);
			width += shareIcon.getIntrinsicWidth();
		}

		totalHeight = height;
		totalWidth = width;
		return width;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean eventConsumed = super.onTouchEvent(event);
		// super runs first for the usual press and click handling, then the gesture detector sees
		// the same event; the result reports the event consumed if either of them consumed it.
		return gestureDetector.onTouchEvent(event) | eventConsumed;
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Releasing the press clears the pressed button so no highlight remains; invalidate
		// redraws in both cases.
		if (!pressed) {
			pressedButton = 0;
		}
		invalidate();
	}

	/**
	 * Draws one icon at left, vertically centred, and returns the left edge for the next button:
	 * left plus icon width plus spacing, for example 10 + 48 + 30 = 88. The press highlight
	 * reaches halfSpacing past each side of the icon, so neighbouring highlights meet in the
	 * middle of the gap.
	 */
	private int drawButton(boolean pressed, int left, Canvas canvas, Drawable icon) {
		if (pressed && !dimmed) {
			highlightDrawable.setBounds(left - halfSpacing, 0,
					icon.getIntrinsicWidth() + left + halfSpacing, getHeight());
			highlightDrawable.draw(canvas);
		}

		final int top = (getHeight() - icon.getIntrinsicHeight()) / 2;
		final int right = left + icon.getIntrinsicWidth();
		final int bottom = top + icon.getIntrinsicHeight();
		icon.setBounds(left, top, right, bottom);

		// On a dimmed bar a pressed button is drawn at half alpha instead of highlighted. The
		// alpha is set back to 255 afterwards because the drawable keeps it for later draws and,
		// for the shared icons, for other bars.
		boolean disableThePressedIcon = pressed && dimmed;
		if (disableThePressedIcon) {
			icon.setAlpha(127);
		}

		icon.draw(canvas);

		if (disableThePressedIcon) {
			icon.setAlpha(255);
		}
		return left + icon.getIntrinsicWidth() + spacing;
	}


	/**
	 * Works like drawButton, but the icon is followed by textPadding and the count text, and the
	 * returned left also skips the text width. The highlight covers icon and text and is drawn
	 * whenever the button is pressed, whether dimmed or not.
	 */
	private int drawButtonWithCount(boolean pressed, int left, Canvas canvas,
			Drawable icon, Rect countBounds, String count) {
		if (pressed) {
			highlightDrawable.setBounds(left - halfSpacing, 0,
					icon.getIntrinsicWidth() + left + countBounds.width() + textPadding + halfSpacing, getHeight());
			highlightDrawable.draw(canvas);
		}

		//center the icon vertically and  the text
		final int iconTop = (getHeight() - icon.getIntrinsicHeight()) / 2;
		// Using the text's bound height centres it vertically: a height of 48 and a text height of
		// 12 put the baseline at 30. The text starts textPadding to the right of the icon.
		final int textBottom = (getHeight() + countBounds.height()) / 2;

		icon.setBounds(left, iconTop, left + icon.getIntrinsicWidth(),
					iconTop + icon.getIntrinsicHeight());
		icon.draw(canvas);
		canvas.drawText(count, icon.getBounds().right + textPadding, textBottom, textPaint);

		return left + icon.getIntrinsicWidth() + spacing + countBounds.width() + textPadding;
	}

	private boolean showViews = false;
	private boolean showCounts = false;
	private boolean useDarkTheme = false;
	private static int textPadding;
	private Rect viewCountBounds;
	private Rect commentCountBounds;
	private Rect favCountBounds;

	// layout bounds of icon, set in onDraw
	int commentLeft, commentRight;
	int heartLeft, heartRight;
	int editLeft, editRight;
	int bookmarkLeft, bookmarkRight;
	int shareLeft, shareRight;
	int infoLeft, infoRight;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Drawable background = getBackground();
		if (null != background) {
			background.setBounds(0, 0, getRight(), getBottom());
			background.draw(canvas);
		}

		if (visibleButtonCount == 0) {
			return;
		}

		// Buttons are laid out left to right from the left padding in this fixed order, which
		// differs from the order measureContent sums them in but gives the same total width. The
		// views display is never drawn as pressed.
		int left = getPaddingLeft();
		if (showViews) {
			left = drawButtonWithCount(false, left, canvas, viewsIcon, viewCountBounds, viewCountText);
		}

		if (bookmarkEnabled) {
			// For example, with halfSpacing 15, a 48 px bookmark drawn at 10 with spacing 30 spans
			// from -5 to 73.
			bookmarkLeft = left - halfSpacing;
			left = drawButton(pressedButton == InfoBarButton.BOOKMARK, left, canvas, bookmarkIcon);
			bookmarkRight = left - halfSpacing;
		}

		if (heartEnabled) {
			heartLeft = left - halfSpacing;
			if (showCounts) {
				left = drawButtonWithCount(pressedButton == InfoBarButton.HEART, left, canvas, heartIcon, favCountBounds, favCountText);
			} else {
				left = drawButton(pressedButton == InfoBarButton.HEART, left, canvas, heartIcon);
			}
			heartRight = left - halfSpacing;
		}

		if (editEnabled) {
			editLeft = left - halfSpacing;
			left = drawButton(pressedButton == InfoBarButton.EDIT, left, canvas, editIcon);
			editRight = left - halfSpacing;
		}

		if (commentEnabled) {
			commentLeft = left - halfSpacing;
			if (showCounts) {
				left = drawButtonWithCount(pressedButton == InfoBarButton.COMMENT, left, canvas, commentIcon, commentCountBounds, commentCountText);
			} else {
				left = drawButton(pressedButton == InfoBarButton.COMMENT, left, canvas, commentIcon);
			}
			commentRight = left - halfSpacing;
		}

		if (shareEnabled) {
			shareLeft = left - halfSpacing;
			left = drawButton(pressedButton == InfoBarButton.SHARE, left, canvas, shareIcon);
			shareRight = left - halfSpacing;
		}

		if (infoEnabled) {
			infoLeft = left - halfSpacing;
			left = drawButton(pressedButton == InfoBarButton.INFO, left, canvas, infoIcon);
			infoRight = left - halfSpacing;
		}
	}

	// Updates the heart button state, or the bookmark button state for any other index.
	public final void setButtonState(boolean selected, int index) {
		if (index == InfoBarButton.HEART) {
			selected = selected || isHeartSelected();
			setHeartSelected(!selected);
		} else {
			int[] state = new int[1];
			if (selected) {
				state[0] = -R.attr.stateSelected;
			} else {
				state[0] = -bookmarkIcon.getState()[0];
			}

			bookmarkIcon.setState(state);
			Rect bounds = bookmarkIcon.getBounds();
			postInvalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	/**
	 * clearState needs the old photoId to unregister a pending request, so the id is cleared only
	 * after it.
	 */
	public final void reset() {
		clearState();
		photoId = null;
	}

	/**
	 * Calling setButtonState with true for both buttons leaves the heart and the bookmark in their
	 * not-selected states. dataModel and the flags are kept, so onAttachedToWindow can bind again
	 * after a detach.
	 */
	private void clearState() {
		dimmed = false;
		favoriteChangePending = false;
		setButtonState(true, InfoBarButton.HEART);
		setButtonState(true, InfoBarButton.BOOKMARK);
		if (dataModel != null) {
			dataModel.favoriteQueue.removeListener(this);
			if (pendingRequest != null && photoId != null) {
				dataModel.photoInfoCache.unregister(this.photoId, pendingRequest);
			}
			pendingRequest = null;
		}
		viewCountText = "";
		favCountText = "";
		commentCountText = "";
		setButtonsEnabled(true);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching dropped the listener registrations, so reattaching repeats bind with the
		// stored arguments to register again and refresh the counts and heart state.
		if (dataModel != null && photoId != null) {
			bind(dataModel, photoId, dimmed, viewerOwnsPhoto, favoriteChangePending);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearState();
	}

    @Override
    public final void onFavoriteChanging(LikeEvent ev) {
    }

	@Override
	public final void onFavoriteChanged(LikeEvent ev) {
		// Only completed changes for the bound photo are handled. Any pending fetch is
		// unregistered, and the heart follows the change kind: selected after CREATE, not selected
		// otherwise.
		if (ev != null && ev.isCompleted()
				&& ev.getPhotoId() != null && ev.getPhotoId().equals(photoId)) {

			if (pendingRequest != null && dataModel != null) {
				dataModel.photoInfoCache.unregister(photoId, pendingRequest);
				pendingRequest = null;
			}
			boolean selected = ev.getChangeKind() == ChangeKind.CREATE;

			if (dataModel != null) {
				updateFavCount(dataModel.photoInfoCache.getCachedPhoto(photoId));
			}
			setHeartSelected(selected);
		}
	}

	public final void setHeartSelected(boolean selected) {
		int[] state = new int[1];
		if (selected) {
			state[0] = R.attr.stateSelected;
		} else {
			state[0] = -R.attr.stateSelected;
		}
		heartIcon.setState(state);
		Rect bounds = heartIcon.getBounds();
		postInvalidate(bounds.left, bounds.top, bounds.right, bounds.bottom);
	}

	private String viewCountText = "";
	private String commentCountText = "";
	private String favCountText = "";

	/**
	 * Runs only while the views display is on, the condition under which initResources created
	 * textPaint and viewCountBounds. Zero is stored as an empty string so no number is drawn. The
	 * text is measured into its bounds and a new layout is requested because the bar's width
	 * changes.
	 */
	protected final void setViewCount(int count) {
		if (showViews) {
			String text = String.valueOf(count);
			if (!viewCountText.equals(text)) {
				viewCountText = count == 0 ? "" : String.valueOf(count);
				textPaint.getTextBounds(viewCountText, 0, viewCountText.length(), viewCountBounds);
				requestLayout();
			}
		}
	}

	/**
	 * Guarded by showCounts, which at construction ensured textPaint and commentCountBounds exist;
	 * zero again shows as no number.
	 */
	protected final void setCommentCount(int count) {
		if (showCounts) {
			String text = String.valueOf(count);
			if (!commentCountText.equals(text)) {
				commentCountText = count == 0 ? "" : String.valueOf(count);
				textPaint.getTextBounds(commentCountText, 0, commentCountText.length(), commentCountBounds);
				requestLayout();
			}
		}
	}

	protected final void updateFavCount(FlickrPhoto photo) {
		if (!showCounts || photo == null) {
			return;
		}
		// Folds in a completed queued change that the photo does not yet reflect. A fav count of 5
		// on a photo not marked favorite, with a completed CREATE, shows 6; a completed REMOVE on
		// a favorite photo subtracts 1.
		if (dataModel != null) {
			int count = photo.getFavCount();
			// integrate user action
			final SyncHolder holder = dataModel.favoriteQueue.getState(photo.getId());
			if (holder.event != null && holder.event.isCompleted()) {
				boolean selected = holder.event.getChangeKind() == ChangeKind.CREATE;
				if (selected && !photo.isFavorite()) {
					count += 1;
				} else if (!selected && photo.isFavorite()) {
					count -= 1;
				}
			}
			String text = String.valueOf(count);
			if (!favCountText.equals(text)) {
				favCountText = count == 0 ? "" : String.valueOf(count);
				textPaint.getTextBounds(favCountText, 0, favCountText.length(), favCountBounds);
				requestLayout();
			}
		}
	}

	/**
	 * Not owned: edit hidden, heart shown, buttons enabled. Owned and dimmed: heart hidden, edit
	 * shown unless a favorite change is pending, buttons disabled. Owned and not dimmed: edit
	 * hidden, buttons disabled, heart left as it was.
	 */
	private void updateOwnership(final boolean isOwn) {
		if (!isOwn) {
			editEnabled = false;
			heartEnabled = true;
			setButtonsEnabled(true);
		} else if (dimmed) {
			editEnabled = !favoriteChangePending;
			heartEnabled = false;
			setButtonsEnabled(false);
		} else {
			editEnabled = false;
			setButtonsEnabled(false);
		}
	}

	/**
	 * Starts from the ownership flag given to bind and replaces it with a comparison of the
	 * owner's nsid against the hub's user id when both the nsid and the hub are present.
	 */
	private void updateOwnership(FlickrPerson user) {
		boolean own = viewerOwnsPhoto;
		if (user != null) {
			String id = user.getNsid();
			if (id != null) {
				if (dataModel != null) {
					own = id.equals(dataModel.getUserId());
				}
			}
		}
		updateOwnership(own);
	}

	private void setButtonsEnabled(boolean isEnabled) {
		buttonsEnabled = isEnabled;
		invalidate();
	}

	/**
	 * Starts with reset so registrations for any previous photo are dropped before the new values
	 * are stored. With a cached photo the counts, ownership and heart come from it at once;
	 * otherwise a fetch is registered and kept in pendingRequest. A queued favorite event for the
	 * photo overrides the photo's own flag: REMOVE clears the heart, and any other kind sets it.
	 * Without a hub or an id, only ownership is updated, from the isOwn argument.
	 */
	public final void bind(FlickrDataHub dataModel, String photoId, boolean isCurrent,
			boolean isOwn, boolean isPending) {
		reset();
		this.dataModel = dataModel;
		this.photoId = photoId;
		this.dimmed = isCurrent;
		this.viewerOwnsPhoto = isOwn;
		this.favoriteChangePending = isPending;
		if (this.dataModel != null && photoId != null) {
			FlickrPhoto photo = this.dataModel.photoInfoCache.getCachedPhoto(photoId);
			if (photo != null) {
				setViewCount(photo.getViewCount());
				setCommentCount(photo.getCommentCount());
				updateFavCount(photo);
				updateOwnership(photo.getOwner());
			} else {
				PhotoFetchListener listener = new PhotoFetchListener(this);
				pendingRequest = this.dataModel.photoInfoCache.getOrLoad(photoId, false, listener);
			}
			this.dataModel.favoriteQueue.addListener(this);
			SyncHolder holder = this.dataModel.favoriteQueue.getState(photoId);
			if (holder.event == null) {
				if (photo != null) {
					setHeartSelected(photo.isFavorite());
				}
			} else if (holder.event.getChangeKind() == ChangeKind.REMOVE) {
				setHeartSelected(false);
			} else {
				setHeartSelected(true);
			}
			// Ownership may have changed which buttons exist, so the layout is redone only when
			// the count differs.
			int numButtons = countButtons();
			if (visibleButtonCount != numButtons) {
				visibleButtonCount = numButtons;
				requestLayout();
			}
		} else {
			updateOwnership((FlickrPerson) null);
			int numButtons = countButtons();
			if (visibleButtonCount != numButtons) {
				visibleButtonCount = numButtons;
				requestLayout();
			}
		}
	}

	/**
	 * Binds with dimmed, owned and pending all false.
	 */
	public final void bind(FlickrDataHub dataModel, String photoId) {
		bind(dataModel, photoId, false, false, false);
	}
}
