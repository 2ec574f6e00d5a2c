package com.yahoo.mobile.client.android.flickr.fragment;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Redraws the {@link TextView} when the drawable is invalidated.
 */
final class TextViewDrawableCallback implements Drawable.Callback {
    /**
     * Constructs a {@link TextViewDrawableCallback}.
     *
     * @param fragment The fragment this callback is added to.
     * @param textView The {@link TextView} to redraw.
     */
    TextViewDrawableCallback(final BaseCommentsFragment fragment, final TextView textView) {
        // The fragment argument is not kept.
        this.textView = textView;
    }

    @Override
    public final void invalidateDrawable(final Drawable who) {
        // The text view is redrawn whenever its drawable changes, which is what animated drawables
        // need.
        textView.invalidate();
    }

    @Override
    public final void scheduleDrawable(final Drawable who, final Runnable what, final long when) {
        // Do nothing
    }

    @Override
    public final void unscheduleDrawable(final Drawable who, final Runnable what) {
        // Do nothing
    }

    private TextView textView;
}
