/*
 * A link movement method that highlights a RichTextClickListener span while it is pressed and
 * clicks it only if the finger lifts while still on that span. A single lazily created instance is
 * shared, so pressedSpan is shared by every TextView using it.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public final class TouchLinkMovementMethod extends LinkMovementMethod {
    private RichTextClickListener pressedSpan;

    private static TouchLinkMovementMethod instance;

    @Override
    public final boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Down marks the span pressed and selects its range, which highlights it.
            this.pressedSpan = findPressedSpan(widget, buffer, event);
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final RichTextClickListener span = findPressedSpan(widget, buffer, event);
            // Sliding onto plain text or onto another span drops the press and the highlight for
            // the rest of the gesture.
            if (this.pressedSpan != null && span != this.pressedSpan) {
                this.pressedSpan.setPressed(false);
                this.pressedSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Any other action ends the gesture; only a span still pressed is passed to
            // LinkMovementMethod, which fires its onClick on ACTION_UP. Afterwards the selection
            // is reset to offset 0.
            if (this.pressedSpan != null) {
                this.pressedSpan.setPressed(false);
                super.onTouchEvent(widget, buffer, event);
            }

            this.pressedSpan = null;
            Selection.removeSelection(buffer);
            Selection.setSelection(buffer, 0);
        }

        // Every event is reported as handled.
        return true;
    }

    private static RichTextClickListener findPressedSpan(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates by removing the total padding and adding
        // the scroll offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        final Layout layout = widget.getLayout();

        final int line = layout.getLineForVertical(y);
        final int off = layout.getOffsetForHorizontal(line, x);
        final RichTextClickListener[] spans = buffer.getSpans(off, off, RichTextClickListener.class);
        return spans.length > 0 ? spans[0] : null;
    }

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new TouchLinkMovementMethod();
        }

        return instance;
    }
}
