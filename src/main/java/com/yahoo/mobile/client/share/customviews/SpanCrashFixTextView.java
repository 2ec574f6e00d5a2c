package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Some Android versions have bugs where TextView with spans, when re-measured or re-positioned
 * after a gravity change, cause an out of bounds runtime exception. This view strips the spans
 * and retries in that case.
 *
 */
public class SpanCrashFixTextView extends TextView {

    public SpanCrashFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpanCrashFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.widget.TextView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Same strip-and-retry as the edit-text version; a second failure propagates.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (IndexOutOfBoundsException e) {

            /*
             * fix this by simply stripping the spans, which will cause a new re-layout that is
             * dimension safe
             */
            setText(getText().toString());

            // try it again
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * @see android.widget.TextView#setGravity(int)
     */
    @Override
    public void setGravity(int gravity) {

        // Relayout triggered by a gravity change can throw; spans are stripped and the change is
        // retried once.
        try {
            super.setGravity(gravity);
        }
        catch (IndexOutOfBoundsException e) {

            /*
             * fix this by simply stripping the spans, which will cause a new re-layout that is
             * dimension safe
             */
            setText(getText().toString());

            // try it again
            super.setGravity(gravity);
        }
    }

    /**
     * @see android.widget.TextView#setText(java.lang.CharSequence, android.widget.TextView.BufferType)
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // Retries as plain text through this override; only ArrayIndexOutOfBoundsException is
        // caught.
        try {
            super.setText(text, type);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            /*
             * fix this by simply stripping the spans, which will cause a new re-layout that is
             * dimension safe
             */
            setText(text.toString());
        }
    }

}
