/*
 * A mention-aware comment field that shows each key event to an optional KeyboardDismissListener
 * before the input method handles it, then lets normal pre-IME handling continue.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

public class ActivityFeedCommentEditor extends MentionEditText {
    

    /**
     * Stays null until set, and while null key events pass through with no callbacks.
     */
    private KeyboardDismissListener keyboardDismissListener;
    
    public void setOnKeyboardDismissListener(KeyboardDismissListener listener) {
        keyboardDismissListener = listener;
    }
    
    public ActivityFeedCommentEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        
        // the back key dismisses the keyboard before the IME handles it
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && keyboardDismissListener != null) {
            // A back key reaches the listener twice: first here through onBackPressed, then
            // through onKeyEvent below.
            keyboardDismissListener.onBackPressed();
        }
        
        if (keyboardDismissListener != null) {
            keyboardDismissListener.onKeyEvent(event);
        }
        // The super result is returned whatever the listener does, so the listener cannot consume
        // the event.
        return super.dispatchKeyEventPreIme(event);
    }
    
}
