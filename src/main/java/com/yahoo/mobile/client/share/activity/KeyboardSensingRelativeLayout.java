/*
 * Watches its own size changes and calls the listener's setLoadingState with true when the
 * keyboard seems to appear and false when it seems to go, only when that state actually changes.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the sign-in form that notices the soft keyboard: when the layout gets much shorter than
 * its tallest height the keyboard is up, when it gets its height back the keyboard is down.
 */
public class KeyboardSensingRelativeLayout extends RelativeLayout {

    private LoadingStateListener listener;
    /**
     * The tallest height seen so far; it only grows, so it stands for the height without the
     * keyboard.
     */
    private int fullHeight;
    private boolean keyboardShown;

    public KeyboardSensingRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardSensingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardSensingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void setListener(LoadingStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        // The keyboard takes more than a quarter of the form's full height.
        boolean shown = fullHeight - h > fullHeight / 4;
        // Comparing with the last state means the listener hears only transitions, not every
        // resize.
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.setLoadingState(shown);
            }
        }
    }
}
