/*
 * Builds the whole bar in code as a horizontal row: back button, a title weighted to fill the
 * middle, then the secondary and action buttons. Clicks go through listener objects created once
 * in the constructor and handed this view, so the DrawListener fields can be replaced at any time
 * through the many alias setters without rewiring the buttons. The action button's visibility
 * combines the caller's wish with having a listener, while the secondary button shows only on
 * request.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the editing screens and dialogs: a back (close, cancel) button on the left, the
 * title, an optional secondary button and the action (done, save, post) button on the right, shown
 * once it has a listener. The buttons report to the listeners given here; a {@link CancelListener}
 * or {@link DoneListener} can be given to any of them.
 */
public class FlickrHeaderView extends LinearLayout {

    /** Back, close or cancel. */
    DrawListener firstActionListener;
    /** The action button: done, save, post, next. */
    DrawListener secondActionListener;
    /** The secondary button. */
    DrawListener thirdActionListener;
    /** Told when the secondary button serves as the options menu. */
    PopupCallback popupCallback;

    private final TextView backButton;
    private final TextView titleView;
    private final Button secondaryButton;
    private final Button actionButton;
    /** Whether the caller wants the action button; it shows only once it has a listener too. */
    private boolean actionWanted = true;

    public FlickrHeaderView(Context context) {
        this(context, null);
    }

    public FlickrHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels, rounded: 16 px at density 2. It is used for the bar's padding and the
        // back button's sides.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFF4F4F4);

        backButton = new TextView(context);
        backButton.setText("\u2190");
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // Twice the padding on the right separates the back button from the title.
        backButton.setPadding(padding, 0, padding * 2, 0);
        backButton.setTextColor(0xFF212124);
        // Each click listener gets this view rather than a listener, so listeners set later are
        // picked up without rewiring.
        backButton.setOnClickListener(new HeaderActionClickListener(this));
        backButton.setContentDescription("Back");
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF212124);
        titleView.setSingleLine(true);
        // Width 0 with weight 1 gives the title all the space the buttons leave, pushing them to
        // the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        secondaryButton = new Button(context);
        // Hidden until setSecondaryButtonVisible or setMenuVisible shows it.
        secondaryButton.setVisibility(GONE);
        secondaryButton.setOnClickListener(new HeaderThirdClickListener(this));
        addView(secondaryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        actionButton = new Button(context);
        actionButton.setText("Done");
        actionButton.setTextColor(0xFF0063DC);
        actionButton.setOnClickListener(new HeaderSecondClickListener(this));
        // Starts hidden because no action listener is set yet; setActionListener reveals it.
        actionButton.setVisibility(GONE);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    // --- title

    public final void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public final void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    /**
     * Same as setTitle(int).
     */
    public final void setTitleRes(int titleRes) {
        titleView.setText(titleRes);
    }

    public final void setTitleTypeface(Typeface typeface) {
        titleView.setTypeface(typeface);
    }

    public final TextView getTitleView() {
        return titleView;
    }

    // --- back / close / cancel

    public final void setOnBackClickListener(DrawListener listener) {
        // This and the other back, cancel, close and header setters all write the same field, so
        // the last call wins.
        firstActionListener = listener;
    }

    public final void setBackListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setBackClickListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setCancelListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setOnCancelListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setCloseListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setOnCloseListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setHeaderListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setOnHeaderClickListener(DrawListener listener) {
        firstActionListener = listener;
    }

    public final void setBackLongClickListener(OnLongClickListener listener) {
        // Long clicks go straight onto the button, unlike clicks, which pass through the stored
        // listener.
        backButton.setOnLongClickListener(listener);
    }

    public final void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setCloseVisible(boolean visible) {
        // Controls the same view as setBackVisible.
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    // --- action / done / save

    public final void setActionListener(DrawListener listener) {
        secondActionListener = listener;
        // Re-applies the caller's wish: a new listener shows the button unless
        // setActionVisible(false) came first, and a null listener hides it. Example:
        // setActionVisible(false) then setActionListener(l) keeps it hidden until
        // setActionVisible(true).
        setActionVisible(actionWanted);
    }

    public final void setOnActionClickListener(DrawListener listener) {
        setActionListener(listener);
    }

    public final void setOnActionListener(DrawListener listener) {
        setActionListener(listener);
    }

    public final void setDoneListener(DrawListener listener) {
        setActionListener(listener);
    }

    public final void setOnDoneClickListener(DrawListener listener) {
        setActionListener(listener);
    }

    public final void setOnDoneListener(DrawListener listener) {
        setActionListener(listener);
    }

    public final void setFinishListener(DrawListener listener) {
        setActionListener(listener);
    }

    public final void setSaveListener(DrawListener listener) {
        setActionListener(listener);
    }

    public final void setActionText(int textRes) {
        actionButton.setText(textRes);
    }

    public final void setActionText(CharSequence text) {
        actionButton.setText(text);
    }

    public final void setActionButtonText(int textRes) {
        actionButton.setText(textRes);
    }

    public final void setActionButtonText(CharSequence text) {
        actionButton.setText(text);
    }

    public final void setDoneText(CharSequence text) {
        actionButton.setText(text);
    }

    public final String getActionButtonText() {
        return actionButton.getText().toString();
    }

    public final Button getActionButton() {
        return actionButton;
    }

    public final void setActionVisible(boolean visible) {
        actionWanted = visible;
        // The button shows only when it is both wanted and has a listener.
        actionButton.setVisibility(visible && secondActionListener != null ? VISIBLE : GONE);
    }

    public final void setActionButtonVisible(boolean visible) {
        setActionVisible(visible);
    }

    public final void setActionEnabled(boolean enabled) {
        actionButton.setEnabled(enabled);
        // A disabled button is also dimmed to 40 percent opacity.
        actionButton.setAlpha(enabled ? 1f : 0.4f);
    }

    // --- secondary

    public final void setSecondaryListener(DrawListener listener) {
        // Unlike the action listener, this does not change visibility; the button must be shown
        // separately.
        thirdActionListener = listener;
    }

    public final void setSecondaryButtonVisible(boolean visible) {
        secondaryButton.setVisibility(visible ? VISIBLE : GONE);
    }

    // --- options menu (the secondary button)

    public final void setMenuVisible(boolean visible) {
        // The label is set to the fixed text even when hiding, replacing any earlier secondary
        // text.
        secondaryButton.setText("Options");
        secondaryButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public final void setPopupCallback(PopupCallback callback) {
        popupCallback = callback;
    }

    /** The options button, which popups opened from the menu use as their anchor. */
    public final View getContentView() {
        return secondaryButton;
    }

    // --- layout

    /** Side padding, so the bar lines up with content that is inset by the same amount. */
    public final void setHorizontalPadding(int padding) {
        // Top and bottom padding keep their current values.
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public final void setToolbarHeight(int height) {
        // This is only a minimum: taller content can still make the bar taller.
        setMinimumHeight(height);
    }
}
