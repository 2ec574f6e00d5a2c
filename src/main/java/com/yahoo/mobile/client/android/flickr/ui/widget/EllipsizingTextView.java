/*
 * A TextView that trims multi-line text to its line limit and adds "..." itself instead of using
 * the platform's ellipsize, and maps typeface styles to the app's fonts. Any text change that does
 * not come from its own trimming records the full text and flags a recompute. The next onDraw
 * measures with StaticLayout at the current content width and sets the trimmed text behind a guard
 * flag, so onTextChanged keeps the full text. Registered listeners are told when the ellipsized
 * state flips.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * A TextView which supports ellipsizing multiline text, fixed line height setting, and custom font setting
 */
public class EllipsizingTextView extends TextView {
	private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
	private boolean ellipsized;
	private String fullText;
	/**
	 * True only while ellipsizeText sets the trimmed text, so onTextChanged does not overwrite
	 * fullText with it.
	 */
	private boolean settingText;
	private boolean needsRecompute;
	/**
	 * -1 means no line limit, and ellipsizeText then keeps the full text.
	 */
	private int maxLines = -1;
	private float spacingMultiplier = 1.0f;
	private float spacingAdd = 0.0f;

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizingTextView(Context context) {
		super(context);
	}

	/**
	 * Keeps its own copy for getMaxLines and forces a fresh trim on the next draw.
	 */
	public void setMaxLines(int maxLines) {
		super.setMaxLines(maxLines);
		this.maxLines = maxLines;
		needsRecompute = true;
	}

	public int getMaxLines() {
		return maxLines;
	}

	/**
	 * Sets the whole text, spans included; it is ellipsized to the line limit when drawn.
	 */
	public void setFullText(CharSequence text) {
		// onTextChanged keeps only text.toString(), so whenever a trim changes the text, the
		// displayed text is rebuilt from that plain string and its spans are lost.
		setText(text);
	}

	/**
	 * Taps anywhere on the text go to the span's click handler.
	 */
	public void setTextClickListener(final ClickableSpan listener) {
		// A null span clears the click listener.
		setOnClickListener(listener == null ? null : new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onClick(view);
			}
		});
	}

	public void setLineSpacing(float add, float mult) {
		// Stored so buildLayout measures with the same spacing the view draws with.
		this.spacingAdd = add;
		this.spacingMultiplier = mult;
		super.setLineSpacing(add, mult);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		if (!settingText) {
			fullText = text.toString();
			needsRecompute = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (needsRecompute) {
			// Switches off the platform's ellipsizing through super, because this class's own
			// setEllipsize ignores every call.
			super.setEllipsize(null);
			ellipsizeText();
		}

		super.onDraw(canvas);
	}

	/**
	 * With maxLines 2 and text that lays out in 4 lines, the text is first cut at the end of line
	 * index 1 and trimmed. Then one character at a time comes off the end until the text plus
	 * "..." fits in 2 lines, or until the text is empty.
	 */
	private void ellipsizeText() {
		final int maxLines = getMaxLines();
		boolean ellipsized = false;
		String text = fullText;

		if (maxLines != -1) {
			Layout layout = buildLayout(text);
			if (layout.getLineCount() > maxLines) {
				text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();

				Layout ellipsisLayout = buildLayout(text + "...");

				while (ellipsisLayout.getLineCount() > maxLines) {
					// Despite its name, this is the index of the last character, so each pass
					// removes one character, not one word.
					final int lastSpace = text.length() - 1;
					if (lastSpace < 0) {
						break;
					}
					text = text.substring(0, lastSpace);
					ellipsisLayout = buildLayout(text + "...");
				}

				text = text + "...";
				ellipsized = true;
			}
		}
		// Setting the text only when it differs keeps a draw from changing the text when there is
		// nothing to change.
		if (!text.equals(getText().toString())) {
			settingText = true;
			try {
				setText(text);
			} finally {
				settingText = false;
			}
		}
		needsRecompute = false;

		// Listeners hear only about changes of state, not about every recompute.
		if (ellipsized != this.ellipsized) {
			this.ellipsized = ellipsized;
			for (EllipsizeListener listener : listeners) {
				listener.onEllipsizeChanged(ellipsized);
			}
		}
	}

	@Override
	public void setEllipsize(TextUtils.TruncateAt where) {
		// CAUTION don't do anything here, as that will be called when recompute setEllipsize()
	}

	private Layout buildLayout(String text) {
		// Measures with the current paint and the width inside the horizontal padding, so it
		// depends on the view's laid-out width.
		return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
				Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd, false);
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		// The Typeface argument is ignored; only the style picks a font: italic gives semibold,
		// bold italic gives light, and any other style gives regular.
		switch (style) {
			case Typeface.BOLD:
				super.setTypeface(TypefaceProvider.getBold(getContext()));
				break;
			case Typeface.ITALIC:
				super.setTypeface(TypefaceProvider.getSemibold(getContext()));
				break;
			case Typeface.BOLD_ITALIC:
				super.setTypeface(TypefaceProvider.getLight(getContext()));
				break;
			default:
				super.setTypeface(TypefaceProvider.getRegular(getContext()));
		}
	}
}
