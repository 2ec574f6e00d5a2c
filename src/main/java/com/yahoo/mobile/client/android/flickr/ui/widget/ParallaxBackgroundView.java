/*
 * View that creates a main-thread Handler and an anti-aliased, bitmap-filtering Paint when
 * constructed. Its onDraw draws only what the base View draws.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class ParallaxBackgroundView extends View {
    private static final String TAG = ParallaxBackgroundView.class.getSimpleName();
    private Handler handler;
    private Paint paint;
    
    public ParallaxBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the main looper, so anything posted runs on the UI thread whichever thread
        // builds the view.
        handler = new Handler(Looper.getMainLooper());
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
    }
}
