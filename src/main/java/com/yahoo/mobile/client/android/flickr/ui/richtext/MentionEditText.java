/*
 * An EditText that tracks an @-mention as it is typed, tells FilterListeners the text after the
 * '@', and turns a chosen person into an AtMentionSpan. realStart, the index just after the last
 * '@' before the cursor, is recomputed by updateMentionSpans on every text or selection change;
 * onTextChanged slices filterText from it, and insertMention uses it to replace the typed '@' and
 * filter. The same pass keeps the cursor out of mention interiors. buildFormattedText serializes
 * the text with each mention rendered in a chosen format.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.yahoo.mobile.client.android.flickr.ui.CustomFontEditText;
import com.yahoo.mobile.client.android.flickr.ui.cover.HashtagParser;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.ArrayList;
import java.util.Arrays;

public class MentionEditText extends CustomFontEditText {
    /**
     * -1 when no '@' precedes the cursor; otherwise one past that '@'.
     */
    private int realStart = -1;
    private String filterText = "";
    private boolean isNewChar = false;

    private ArrayList<FilterListener> listeners = new ArrayList();

    static {
        MentionEditText.class.getSimpleName();
    }

    public MentionEditText(final Context context) {
        super(context);
    }

    public MentionEditText(final Context context, final AttributeSet attribute) {
        super(context, attribute);
        // Only this constructor installs MentionKeyListener; the one-argument constructor does
        // not.
        this.setOnKeyListener(new MentionKeyListener(this));
    }

    @Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        // Focusability follows the enabled state, so a disabled field cannot take focus.
        super.setFocusable(enabled);
        super.setFocusableInTouchMode(enabled);
    }

    public final void addListener(final FilterListener fl) {
        listeners.add(fl);
    }


    private void updateMentionSpans(final int start, final int end) {
        if (start < 0 || end < 0) {
            return;
        }
        // Spans are read from a copy of the current text.
        final SpannableStringBuilder builder = new SpannableStringBuilder(this.getText());
        final AtMentionSpan[] spans = builder.getSpans(start, end, AtMentionSpan.class);
        int min;
        int max;
        if (spans != null && spans.length > 0) {
            AtMentionSpan[] found = spans;
            int count = spans.length;
            for (int i = 0; i < count; ++i) {
                final AtMentionSpan span = found[i];
                min = builder.getSpanStart(span);
                max = builder.getSpanEnd(span);
                // keep the cursor out of a mention
                if (end < max && start >= min) {
                    this.setSelection(max);
                }
            }
        }
        final String required = this.getText().toString();
        final int cursor = this.getSelectionStart();
        final String prefix = required.substring(0, cursor);
        // Any '@' before the cursor counts, however far back. Example: "hi @jo" with the cursor at
        // 6 finds '@' at 3, so realStart becomes 4.
        this.realStart = prefix.lastIndexOf("@");
        if (this.realStart >= 0) {
            ++this.realStart;
            min = this.realStart;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
        super.onTextChanged(text, start, before, count);
        // True when the edit added exactly one character or removed exactly one; other edits leave
        // it false.
        isNewChar = 1 == count || 1 == before;
        final int textStart = this.getSelectionStart();
        final int textEnd = this.getSelectionEnd();
        if (textStart < 0 || textEnd < 0) {
            return;
        }
        // This recomputes realStart before it is read below.
        this.updateMentionSpans(textStart, textEnd);
        if (listeners == null) {
            return;
        }
        int max = 0;
        final Editable text2 = this.getText();
        final String required = text2.toString();
        if (textStart <= textEnd) {
            // Example: typing '@' at the end of "hi " gives textEnd 4 and realStart 4, so
            // onMentionStarted fires and the empty filter then triggers onFilterCleared; typing
            // "jo" next gives filterText "jo" and onFilterChanged("jo").
            if (this.realStart >= 0) {
                max = Math.max(0, textEnd - 1);
                if (isNewChar && required.substring(max, textEnd).equals("@")) {
                    for (FilterListener l : listeners) {
                        l.onMentionStarted();
                    }
                }
                this.filterText = required.substring(this.realStart, textEnd);
                if (TextUtil.trimToNull(this.filterText) != null) {
                    for (FilterListener l : listeners) {
                        l.onFilterChanged(this.filterText);
                    }
                } else {
                    for (FilterListener l : listeners) {
                        l.onFilterCleared();
                    }
                }
            }
            // After a single typed space, if HashtagParser.extractHashtags returns a non-empty
            // string for the text, the view's own text is set again and the cursor moved to the
            // end; the parser's string is only tested for length, not inserted.
            if (isNewChar && 1 == count && textEnd <= required.length() && textEnd > 0 &&
                    required.substring(textEnd - 1, textEnd).equals(" ")) {
                final String formatted = HashtagParser.extractHashtags(text2.toString());
                if (formatted != null && formatted.length() > 0) {
                    this.setText(text2);
                    this.setSelection(text2.length());
                }
            }
        }
    }

    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Keeps realStart and the cursor-outside-mentions rule current when the cursor moves
        // without an edit.
        this.updateMentionSpans(selStart, selEnd);
    }

    public final boolean deleteMentionAtSelection() {
        final Editable text = this.getText();
        final int selStart = this.getSelectionStart();
        final int selEnd = this.getSelectionEnd();
        final AtMentionSpan[] spans = text.getSpans(
                selStart,
                selEnd,
                AtMentionSpan.class);
        boolean deleted = false;
        if (spans != null && spans.length > 0) {
            AtMentionSpan[] found = spans;
            int count = spans.length;

            for (int i = 0; i < count; ++i) {
                final AtMentionSpan span = found[i];
                final int start = text.getSpanStart(span);
                final int end = text.getSpanEnd(span);
                // Removes a mention only when the selection ends exactly at its end and starts at
                // or after its start; for a mention at 3 to 8, a cursor at 8 deletes characters 3
                // to 8 and leaves the cursor at 3. Returns true if any mention was removed.
                if (selEnd == end && selStart >= start) {
                    text.removeSpan(span);
                    text.delete(start, end);
                    this.setText(text);
                    this.setSelection(start);
                    deleted = true;
                }
            }
        }
        return deleted;
    }

    @Override
    public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {

        try {

            InputConnection ic = null;
            // Only enabled fields get a MentionInputConnection wrapping the default connection; if
            // building either connection throws, null is returned.
            if (isEnabled()) {
                ic = new MentionInputConnection(this,
                        super.onCreateInputConnection(outAttrs), true);
            } else {
                ic = super.onCreateInputConnection(outAttrs);

            }
            return ic;
        } catch (Throwable ex) {

        }

        return null;

    }

    public final String getFormattedText(final int formatTypeIndex) {
        return this.buildFormattedText(formatTypeIndex);
    }

    public final String getDefaultFormattedText() {
        return this.buildFormattedText(FormatType.DEFAULT);
    }

    private String buildFormattedText(final int formatTypeIndex) {
        final Editable text = this.getText();
        // Null or empty text gives null, not an empty string.
        if (text != null && text.length() > 0) {
            final String content = text.toString();
            final StringBuilder spannable = new StringBuilder();
            final Editable spans = this.getText();
            AtMentionSpan[] sorted = null;
            int lastEnd;
            if (spans != null && spans.length() > 0) {
                final AtMentionSpan[] out = spans.getSpans(0, spans.length(),
                        AtMentionSpan.class);
                // Sorting lets the walk below move forward: each span's start must be at or after
                // the previous span's end, since the text between them is copied with
                // subSequence(lastEnd, spanStart).
                Arrays.sort(out, new SpanPositionComparator(this, (byte) 0));
                sorted = out;
            }

            lastEnd = 0;
            if (sorted != null && sorted.length > 0) {
                AtMentionSpan[] formatted = sorted;
                int count = sorted.length;

                for (int i = 0; i < count; ++i) {
                    final AtMentionSpan span = formatted[i];
                    final int spanStart = text.getSpanStart(span);
                    final int spanEnd = text.getSpanEnd(span);
                    String mention = null;
                    // formatTypeIndex is one-based into FormatTypeMap.keyMap; a mapped value outside
                    // 1 to 4 leaves the mention as null, which is appended as "null".
                    switch (FormatTypeMap.keyMap[formatTypeIndex - 1]) {
                        case 1:
                            mention = span.toBbcodeLink();
                            break;
                        case 2:
                            mention = span.toHtmlLink();
                            break;
                        case 3:
                            mention = span.toMentionTag();
                            break;
                        case 4:
                            mention = span.getDisplayName();
                    }

                    // Example: text "hi X!" with a mention on X at 3 to 4 and the display-name
                    // format gives "hi " + " NAME " + "!", that is "hi  NAME !"; trim only touches
                    // the ends, so inner doubled spaces stay.
                    spannable.append(text.subSequence(lastEnd, spanStart));
                    spannable.append(" ");
                    spannable.append(mention);
                    spannable.append(" ");
                    lastEnd = spanEnd;
                }

                spannable.append(text.subSequence(lastEnd, text.length()));
            } else {
                spannable.append(content);
            }

            return spannable.toString().trim();
        } else {
            return null;
        }
    }


    public final String getRawText() {
        final Editable text = this.getText();
        if (text != null && text.length() > 0) {
            // Returns null rather than an empty string for empty text, matching
            // buildFormattedText.
            return text.toString();
        } else {
            return null;
        }
    }

    public final void resetMention() {
        // Lasts only until the next text or selection change, when updateMentionSpans recomputes
        // realStart from the '@' before the cursor.
        this.realStart = -1;
    }


    public final void insertMention(final FlickrPerson user) {
        if(user == null) {
            return;
        }
        final String displayName = TextUtil.firstNonBlank(user.getRealName(), user.getUserName());
        final StringBuilder name = new StringBuilder(" ");
        name.append(displayName);
        name.append(" ");
        try {
            int spanEnd = 0;
            final Editable editable = this.getText();
            // realStart - 1 is the '@' itself; with realStart at -1 this is negative and the name
            // is appended at the end instead.
            final int spanStart = this.realStart - 1;
            if(spanStart >= 0) {
                editable.delete(spanStart, this.getSelectionStart());
                spanEnd = spanStart;
            } else {
                spanEnd = editable.length();
            }
            // Example: "hi @jo" with the cursor at 6 and realStart 4 deletes 3 to 6, leaving "hi
            // ", inserts " NAME " at 3, spans 3 to 9, adds a space at 9 and puts the cursor at 10.
            editable.insert(spanEnd, name.toString());
            spanEnd += name.length();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the mention, and the
            // space added after it gives the cursor a spot outside the span.
            editable.setSpan(new AtMentionSpan(
                    user.getNsid(),
                    user.getRealName(),
                    user.getUserName()),
                    spanEnd - name.length(),
                    spanEnd,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.insert(spanEnd, " ");
            this.setText(editable);
            this.setSelection(spanEnd + 1);
        } catch (Throwable e) {
            // Any failure while editing is printed and not rethrown; filterText is still cleared
            // below.
            e.printStackTrace();
        }
        this.filterText = "";
    }


}
