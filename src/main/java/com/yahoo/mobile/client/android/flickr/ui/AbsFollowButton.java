/*
 * Custom-drawn button that shows one of two labels, chosen by the following flag, as text centred
 * in a rounded rectangle. The constructor turns dp sizes into pixels, sets up both paints and
 * calls setFollowing(false), which runs invalidate() to pick the label, its text bounds and the
 * paint styles; onDraw relies on that having happened. onMeasure sizes the view to the wider and
 * taller of both labels, and onSizeChanged fixes the rectangle that onDraw fills or outlines.
 * setPressed and setFollowing both go through invalidate(), so the colours follow the current
 * state.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;

/**
 * Button that switches between a "follow" and a "following" label, drawn as a rounded rectangle.
 */
public class AbsFollowButton extends Button {

  private final String followingText;
  private final String followText;

  protected boolean following;

  private final RectF bounds = new RectF();
  private String displayedText;
  /**
   * Points at followTextBounds or followingTextBounds, so it sees the sizes onMeasure writes into
   * them; before the first measure its width is 0.
   */
  private Rect displayedBounds;

  private final Rect followTextBounds = new Rect();
  private final Rect followingTextBounds = new Rect();

  private final float cornerRadius;
  private final float textSize;
  private final float padding;

  private Paint backgroundPaint;
  private Paint textPaint;

  public AbsFollowButton(final Context context, AttributeSet attrs, int followingId, int followId) {
    super(context, attrs);
    final Resources res = context.getResources();
    final DisplayMetrics metrics = res.getDisplayMetrics();
    followingText = res.getString(followingId);
    followText = res.getString(followId);
    cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
    textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, metrics);
    padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, metrics);
    backgroundPaint().setStyle(Style.FILL_AND_STROKE);
    backgroundPaint().setStrokeWidth(1f);
    backgroundPaint().setColor(0xffffffff);
    backgroundPaint().setAntiAlias(true);
    textPaint().setColor(0xff000000);
    textPaint().setStyle(Style.FILL);
    textPaint().setTextSize(textSize);
    textPaint().setAntiAlias(true);
    textPaint().setTypeface(
            TypefaceCache.loadTypeface(res, res.getString(R.string.font_proxima_nova_regular))
    );
    setFollowing(false);
    // Removes the platform button background, since onDraw paints its own shape.
    setBackgroundResource(0);
    setClickable(true);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    final Paint tp = textPaint();
    tp.getTextBounds(followText, 0, followText.length(), followTextBounds);
    tp.getTextBounds(followingText, 0, followingText.length(), followingTextBounds);
    // Both labels are measured and the larger is used, so the button keeps one size when it
    // switches state; for example, labels 50 and 80 px wide with 12 px padding give 80 + 24 = 104.
    final int width =
            (int) (Math.max(followingTextBounds.width(), followTextBounds.width())
                    + (2 * padding));
    final int height =
            (int) (Math.max(followingTextBounds.height(), followTextBounds.height())
                    + (2 * padding));

    setMeasuredDimension(
            width + getPaddingLeft() + getPaddingRight(),
            height + getPaddingTop() + getPaddingBottom()
    );
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds.set(
            getPaddingLeft(),
            getPaddingTop(),
            w - 1 - getPaddingRight(),
            h - 1 - getPaddingBottom()
    );
  }

  @Override
  public void setPressed(final boolean pressed) {
    super.setPressed(pressed);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint());
    final Paint tp = textPaint();
    final int x = ((getWidth() - displayedBounds.width()) / 2)
            + ((getPaddingLeft() - getPaddingRight()) / 2);
    // Places the baseline so the text is vertically centred: ascent is negative, so subtracting
    // half of descent + ascent puts the baseline below the middle by half the text height; padding
    // differences shift both x and y.
    final int y = (int) (getHeight() / 2 - ((tp.descent() + tp.ascent()) / 2))
            + ((getPaddingTop() - getPaddingBottom()) / 2);
    canvas.drawText(displayedText, x, y, tp);
  }

  @Override
  public void invalidate() {
    final boolean pressed = isPressed();
    // Following and not pressed draws a white outline with white text, not following draws a
    // filled white shape with black text, and pressing swaps the two looks; the paint colour
    // itself stays white.
    if (following) {
      backgroundPaint().setStyle(pressed ? Style.FILL_AND_STROKE : Style.STROKE);
      textPaint().setColor(pressed ? 0xff000000 : 0xffffffff);
      displayedText = followingText;
      displayedBounds = followingTextBounds;
    } else {
      backgroundPaint().setStyle(pressed ? Style.STROKE : Style.FILL_AND_STROKE);
      textPaint().setColor(pressed ? 0xffffffff : 0xff000000);
      displayedText = followText;
      displayedBounds = followTextBounds;
    }
    super.invalidate();
  }

  public final void setFollowing(final boolean following) {
    this.following = following;
    invalidate();
  }

  public final boolean isFollowing() {
    return following;
  }

  // Created lazily because invalidate() may run from the superclass constructor.
  private Paint backgroundPaint() {
    if (backgroundPaint == null) {
      backgroundPaint = new Paint();
    }

    return backgroundPaint;
  }

  private Paint textPaint() {
    if (textPaint == null) {
      textPaint = new Paint();
    }

    return textPaint;
  }
}
