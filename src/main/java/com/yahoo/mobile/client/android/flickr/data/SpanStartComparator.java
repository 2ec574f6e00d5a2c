/*
 * Orders AtMentionSpans by where they start in a given Editable, so fromEditable can rebuild its
 * text left to right; for an empty editable all spans compare equal.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.text.Editable;

import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;

import java.util.Comparator;

final class SpanStartComparator implements Comparator<Object>
{

    private Editable editable;

    SpanStartComparator(Editable e)
    {
        this.editable = e;
    }

    @Override
    public final int compare(Object lhs, Object rhs)
    {
        AtMentionSpan lhsSpan = (AtMentionSpan) lhs;
        AtMentionSpan rhsSpan = (AtMentionSpan) rhs;

        if (editable.length() <= 0)
        {
            return 0;
        } else
        {
            int lhsSpanStart = editable.getSpanStart(lhsSpan);
            int rhsSpanStart = editable.getSpanStart(rhsSpan);
            // Plain subtraction is enough since span offsets stay far below int overflow.
            return lhsSpanStart - rhsSpanStart;
        }
    }
}
