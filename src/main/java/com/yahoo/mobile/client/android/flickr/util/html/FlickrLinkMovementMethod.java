/*
 * A LinkMovementMethod that handles no touch at all. Returning false marks every event unhandled,
 * so links in the text are never selected or clicked through it.
 */
package com.yahoo.mobile.client.android.flickr.util.html;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class FlickrLinkMovementMethod extends LinkMovementMethod {
    
    //discard the touch event.
    @Override
    public boolean onTouchEvent(TextView widget, 
                                Spannable buffer,
                                MotionEvent event) {
        return false;        
    }
    
}
