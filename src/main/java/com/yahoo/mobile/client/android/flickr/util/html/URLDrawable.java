package com.yahoo.mobile.client.android.flickr.util.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;

/**
 * The URLDrawable class is a simple drawable to be used as a
 * place-holder for an image that is loaded asynchronously. It shows
 * the default photo icon until the real drawable is set.
 */
public class URLDrawable extends BitmapDrawable {
    public static final String TAG = "URLDrawable";
    
    // the real drawable to draw
    protected Drawable mDrawable;
    public static int MAX_IMG_HEIGHT = 500;
    public static int MIN_IMG_HEIGHT = 100;
    private static final String EMPTY_IMG_COLOR = "#666666";
    
    /**
     * Constructor - uses the default photo icon as the placeholder and
     * updates the TextView that contains it.
     */
    URLDrawable(TextView tv) {
        // Starts with the shared default photo icon and sizes its own bounds to match, so Html
        // lays out the image at the icon's size until the real bitmap arrives.
        setGravity( Gravity.CENTER);
         int lineheight = getBounds().height();
        // Assumes IconDownloadQueue already holds a non-null default icon; a null icon would throw
        // on getWidth.
        Bitmap bmp = IconDownloadQueue.getInstance().mDefaultPhotoIcon;
        mDrawable = new BitmapDrawable(bmp);
        mDrawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
        autoSize();
        tv.invalidate();
        
        // android 4.+        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The view is resized at once so the placeholder fits before any download completes.
            FlickrHtmlParser.initTextViewHeight(tv);
        } else {
            tv.setEllipsize(null);
        }
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (mDrawable != null) {
            try {
                // Draw errors are logged and swallowed, so one bad bitmap does not break drawing
                // the text view.
                mDrawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Drawable getCurrent(){
        return mDrawable;
    }

    /*
     * We don't automatically need to scale the image, because the
     * fetchDrawable() method in URLImageGetter takes care of doing that.
     */
    public void autoSize() {
        if (mDrawable != null) {
            // Copies the inner drawable's bounds so that layout matches the image now shown.
            setBounds(mDrawable.getBounds());            
        }
    }
    public void setDrawable(Drawable new_drawable) {
        mDrawable = new_drawable;
        autoSize();
    }

    public void recycleBitmap() {
        if(mDrawable != null) {            
            // Assumes mDrawable is a BitmapDrawable; any other type throws ClassCastException.
            Bitmap bmp = ((BitmapDrawable)mDrawable).getBitmap();
            if(!bmp.isRecycled()) {
                bmp.recycle();
            } 
        }
    }

    public static Drawable getDefaultDrawable() {
        int[] colors = new int[1];
        colors[0]= Color.parseColor(EMPTY_IMG_COLOR);
        Bitmap bmp = Bitmap.createBitmap(colors, 1, 1, Bitmap.Config.RGB_565);
        // The 1x1 grey pixel is scaled to a 100x100 square.
        bmp = Bitmap.createScaledBitmap(bmp, 100, 100, false);
        return new BitmapDrawable(bmp);
    }
}
