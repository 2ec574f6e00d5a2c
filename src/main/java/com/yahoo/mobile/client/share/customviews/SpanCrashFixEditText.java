package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Some Android versions have bugs where EditText with spans, when re-measured or re-positioned
 * after a gravity change, cause an out of bounds runtime exception. This view strips the spans
 * and retries in that case.
 *
 */
public class SpanCrashFixEditText extends EditText {

    public SpanCrashFixEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpanCrashFixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.widget.EditText#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Text measurement can throw on span bounds; retrying once with plain text is what
        // prevents the crash.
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
     * @see android.widget.EditText#setGravity(int)
     */
    @Override
    public void setGravity(int gravity) {

        // A gravity change can trigger relayout and throw in the same way as measuring.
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

        // Only ArrayIndexOutOfBoundsException is caught here; the plain-text retry goes through
        // this override again, so a repeated failure would recurse.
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
