package com.yahoo.mobile.client.share.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText view to listen to the following:<br/>
 * 1) Enter text into an empty field<br/>
 * 2) Delete all text in a field<br/>
 * 3) Back button press<br/>
 *
 */
public class CustomEditText extends EditText {

    /**
     * Null until setCallback is called; every notification checks for null, so the view works
     * without a callback.
     */
    private EditTextCallback callback;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setCallback(EditTextCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Notify the callback when the back key is released while the keyboard is shown
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // The callback may not have been set
            if (callback != null) {
                callback.onBackPressed();
            }
            // Focus is dropped after the callback runs, so the callback still sees the field
            // focused.
            clearFocus();
        }
        // The event is still passed on rather than consumed, so the framework's own back handling,
        // such as closing the keyboard, still happens.
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Notify on emptied text only when length goes to 0
        if (text.length() == 0 && lengthBefore > 0) {
            // Fires only on the change that makes the text empty; edits while already empty, or
            // shrinking to a shorter nonempty text, do not notify.
            if (callback != null) {
                callback.onTextEmptied();
            }
        }
        // Notify on entered text only when the length goes > 0
        else if (text.length() > 0 && lengthBefore == 0) {
            // Fires only when text appears in a field that was empty, so typing more characters
            // does not notify again.
            if (callback != null) {
                callback.onTextEntered();
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }
}
