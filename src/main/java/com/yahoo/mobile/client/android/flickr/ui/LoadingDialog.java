/*
 * Builds its content in onCreate: a FrameLayout with a FlickrDotsView centred on a transparent
 * window, which can be stretched to fill the screen. The dots animate only between onStart and
 * onStop, so they run while the dialog is showing and stop when it is hidden or dismissed.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A dialog without title that shows the loading dots in the middle of the screen while work
 * runs. A full-screen one covers the whole screen, status bar included.
 */
public class LoadingDialog extends Dialog {

    private final boolean fullScreen;
    /**
     * Null until onCreate runs, which is why onStart and onStop check it.
     */
    private FlickrDotsView dotsView;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    public LoadingDialog(Context context, boolean fullScreen) {
        super(context);
        this.fullScreen = fullScreen;
        // the content is set in onCreate, so callers may still request window features
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        dotsView = new FlickrDotsView(context);
        FrameLayout frame = new FrameLayout(context);
        // 48 dp in pixels; for example, 96 px at density 2, so the dots view is 192 px wide by 96
        // px tall.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        frame.addView(dotsView, new FrameLayout.LayoutParams(size * 2, size, Gravity.CENTER));
        setContentView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Window window = getWindow();
        if (window != null) {
            // A transparent background so that only the dots show over the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // FLAG_FULLSCREEN hides the status bar, and MATCH_PARENT makes the window cover
                // the whole screen.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (dotsView != null) {
            dotsView.startDots(0);
        }
    }

    @Override
    protected void onStop() {
        // Stopped before super.onStop, the reverse of onStart, where the dots start after super.
        if (dotsView != null) {
            dotsView.stopDots();
        }
        super.onStop();
    }
}
