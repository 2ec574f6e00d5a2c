/*
 * Comparator for sorting AtMentionSpan objects; it reads the editor's current text on every
 * comparison.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.text.Editable;

import java.util.Comparator;

/**
 * Orders the mentions of a {@link MentionEditText} by where they start in its text.
 */
final class MentionSpanComparator implements Comparator<AtMentionSpan> {
    private final MentionEditText editText;

    MentionSpanComparator(MentionEditText editText) {
        this.editText = editText;
    }

    @Override
    public int compare(AtMentionSpan span1, AtMentionSpan span2) {
        Editable text = editText.getText();
        // With no text, all spans compare as equal.
        if (text == null || text.length() == 0) {
            return 0;
        }
        // Start offsets are small non-negative ints, so the difference cannot overflow; a span
        // that is not in the text has start -1 and sorts first.
        return text.getSpanStart(span1) - text.getSpanStart(span2);
    }
}
