/*
 * Listens to a PullToRefreshContainer and shows a header over the content: a dark band with a
 * centered label and a PullToRefreshProgressBar along its bottom. onPullStart slides the header
 * down into view, onPullProgress passes the fraction to the bar, onPullRelease switches to the
 * refreshing text with an indeterminate bar and posts a ProgressHideRunnable two seconds later,
 * and onRefreshComplete slides the header back up. It starts by sliding out of view and consumes
 * every touch that reaches it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Progress view that can be used by pull to refresh functionality.
 */
public class PullToRefreshProgressView extends FrameLayout implements PullToRefreshCallback {

    private final int headerHeight;

    private TextView label;
    private Paint backgroundPaint;
    PullToRefreshProgressBar progressBar;

    public PullToRefreshProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        headerHeight = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_header_size);

        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, true);

        label = (TextView)findViewById(R.id.pull_to_refresh_text);
        progressBar = (PullToRefreshProgressBar)findViewById(R.id.pull_to_refresh_progress_bar);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.text_color_dark));
        backgroundPaint.setStyle(Paint.Style.FILL);

        // The slide-out animation starts at construction so the header begins out of view before
        // any pull.
        animateOut(null);

        // FrameLayout skips onDraw by default; without this the dark background band would never
        // be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width is the full width the parent allows (Integer.MAX_VALUE only when
        // unconstrained); the height is headerHeight unless the parent sets an exact height or a
        // smaller limit.
        final int width = resolveSize(Integer.MAX_VALUE, widthMeasureSpec);
        final int height = resolveSize(headerHeight, heightMeasureSpec);

        int childMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int labelHeightSpec = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.AT_MOST);
        label.measure(childMeasureSpec, labelHeightSpec);

        childMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        // The bar gets the full width and exactly the height from its layout params, or 0 when it
        // has none.
        int adjHeight = lp == null ? 0 : lp.height;
        int heightSpec = MeasureSpec.makeMeasureSpec(adjHeight, MeasureSpec.EXACTLY);
        progressBar.measure(childMeasureSpec, heightSpec);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bar sits flush with the bottom edge and the label is centered; e.g. a 400 × 100
        // header with a 200 × 40 label puts the label at x 100, y 30.
        progressBar.layout(0, b - t - progressBar.getMeasuredHeight(), r - l, b - t);
        int x = (r - l - label.getMeasuredWidth()) / 2;
        int y = (b - t - label.getMeasuredHeight()) / 2;
        label.layout(x, y, x + label.getMeasuredWidth(), y + label.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This runs before children are drawn, so the label and the bar appear on top of the dark
        // band.
        canvas.drawRect(0, 0, getWidth(), headerHeight, backgroundPaint);
    }

    @Override
    public final void onPullRelease(PullToRefreshContainer container) {
        label.setText(getResources().getString(R.string.refreshing));
        progressBar.startIndeterminate();
        // The container calls this once the pull reaches its full distance; the delayed runnable
        // is given both this view and the container.
        postDelayed(new ProgressHideRunnable(this, container), 2000L);
    }

    @Override
    public final void onPullStart(PullToRefreshContainer container) {
        label.setText(getResources().getString(R.string.pull_to_refresh));
        clearAnimation();
        setVisibility(View.VISIBLE);
        clearAnimation();
        // The header slides from one full own height above its place down to its resting position
        // in 200 ms.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        animation.setDuration(200);
        startAnimation(animation);
    }

    @Override
    public final void onPullProgress(PullToRefreshContainer view, float progress) {
        // The container reports amount / pullDistance here, which stays below 1 because it calls
        // onPullRelease instead once the full distance is reached.
        progressBar.setProgress(progress);
    }

    void animateOut(Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f
        );
        animation.setDuration(200);
        animation.setAnimationListener(new ProgressAnimationListener(this, listener));
        startAnimation(animation);
    }

    @Override
    public final void onRefreshComplete(PullToRefreshContainer container) {
        animateOut(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Absorb all touch events
        return true;
    }
}
