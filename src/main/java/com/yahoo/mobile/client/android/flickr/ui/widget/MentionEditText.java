/*
 * An edit text where typing '@' opens a mention whose query is passed to listeners, and a picked
 * person replaces '@query' with a mention span. Every text change goes from onTextChanged into
 * handleSelectionChange, which keeps the cursor out of spans, reports the query and records where
 * the open '@' is in atPosition, stacking earlier ones in savedAtPositions. insertMention and
 * deletePreviousChar pop that stack through restorePreviousAtPosition. Three builders turn the
 * text into a tag form, a display-name form or a link form by walking spans sorted by position.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extended EditText that supports Twitter like mention function.
 */

public class MentionEditText extends FontableEditText {

    private static final String TAG = "MentionEditText";
    /**
     * Index just past the '@' that opened the current mention, which is where the query starts;
     * Integer.MAX_VALUE means no mention is open. Example: an '@' typed at index 3 leaves 4 here.
     */
    private int atPosition; // position of the @ for mention
    private String mentionString; // this is the string term after @
    /**
     * Stack of earlier '@' positions, pushed when a new '@' replaces an open one and popped by
     * restorePreviousAtPosition; isMentionIdle needs it empty.
     */
    private ArrayList<Integer> savedAtPositions = new ArrayList<Integer>(); // keep a list of it for canceling
    // mentions
    private ArrayList<MentionEditListener> mentionListeners = new ArrayList<MentionEditListener>();
    /**
     * Set from outside through setHasFilterResult; while true, a new '@' does not push the open
     * one, so atPosition stays on the earlier '@'.
     */
    boolean hasFilterResult = false;

    /**
     * True when the last edit added or removed exactly one character by either length; only then
     * can a typed '@' open a mention, so a multi-character insert over an empty selection does
     * not.
     */
    boolean singleCharChanged = false;

    public MentionEditText(Context context) {
        super(context);

        // MAX_VALUE is the closed state. This constructor, unlike the one with attributes,
        // installs no key listener.
        atPosition = Integer.MAX_VALUE;
        mentionString = "";
    }

    /*
     * MentionEditText Constructor
     *
     * @param context
     * @param attrs
     */
    public MentionEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

        atPosition = Integer.MAX_VALUE;
        mentionString = "";

        this.setOnKeyListener(new MentionKeyListener(this));

    }

    /**
     * Focus follows the enabled state, so a disabled field cannot take focus by keys or touch;
     * onCreateInputConnection also checks isEnabled.
     */
    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        super.setFocusable(enable);
        super.setFocusableInTouchMode(enable);
    }

    public void clearMentionListeners() {
        mentionListeners.clear();
    }

    /**
     * Adds a listener for callback on mention event
     *
     * @param listener
     */
    public void setOnMentionEditListener(MentionEditListener listener) {
        // Listeners are appended, not replaced; adding the same one twice makes it receive each
        // callback twice.
        mentionListeners.add(listener);
    }

    public void setSelectedPeopleData(DataItem.PeopleDataItem data) {
        // Same as insertMention, so it leaves the text unchanged when no '@' is open.
        insertMention(data);
    }

    public void setHasFilterResult(boolean result) {
        Log.d(TAG, "set filter result" + result);
        hasFilterResult = result;
    }

    /**
     * Keeps the cursor out of mention spans and tracks the text typed after '@'.
     *
     * @param selStart
     * @param selEnd
     */
    private void handleSelectionChange(int selStart, int selEnd) {

        Log.d(TAG, "onSelectionChanged: selStart=" + selStart + ", selEnd=" + selEnd + ", @pos=" + atPosition);

        // A negative index means there is no selection, so nothing is checked.
        if (selStart >= 0 && selEnd >= 0) {
            // Checks to see whether we need to expand the selection window
            SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
            // Example: a span over 3..10 with the cursor at 5 moves the cursor to 10; a cursor
            // already at 10 is left alone because selEnd < end fails.
            AtMentionSpan[] spans =
                    ssb.getSpans(selStart, selEnd, AtMentionSpan.class);

            Log.d(TAG, "spans size=" + spans.length);

            if (spans != null && spans.length > 0) {
                for (AtMentionSpan span : spans) {
                    int start = ssb.getSpanStart(span);
                    int end = ssb.getSpanEnd(span);

                    Log.d(TAG, "spans start=" + start + ",end=" + end);

                    if (selEnd < end && selStart >= start) {
                        // Moves the cursor to the end of the mention span it is within
                        setSelection(end);
                    }
                }
            }

            // mentionListeners is set by a field initializer, which runs only after the superclass
            // constructor returns, so a call arriving from inside that constructor would see null
            // here.
            if (mentionListeners != null) {
                String full = getText().toString();

                Log.d(TAG, "full text=" + full + ",@pos=" + atPosition);

                // A reversed selection, with its start after its end, skips all mention tracking.
                if (selStart <= selEnd) { // if selStart==selEnd, it is not selecting a string, user just
                    // moves the cursor around
                    if (atPosition < Integer.MAX_VALUE && atPosition <= selEnd) {

                        // pass the string after '@' to the listeners
                        Log.d(TAG, "mMentionStr=" + mentionString + ", @ pos=" + atPosition);

                        // The query is the text from just past the '@' up to the cursor. Example:
                        // "hi @jo" with atPosition 4 and the cursor at 6 gives "jo". This runs
                        // before the '@' check below, so a first '@' reports no query until the
                        // next character.
                        mentionString = getText().toString().substring(atPosition, selEnd);

                        for (MentionEditListener listener : mentionListeners) {
                            listener.onMentionTextChanged(mentionString);
                            Log.d(TAG, "target: " + mentionString);
                        }
                    }

                    // startPos is the index of the character just before the cursor, held at 0
                    // when the cursor is at the start.
                    int startPos = Math.max(selEnd - 1, 0);
                    if (singleCharChanged && full.substring(startPos, selEnd).equals("@")) {
                        // Ignores an '@' typed right after another '@'
                        try {
                            // At startPos 0 this substring(-1, 0) throws and is swallowed, so an
                            // '@' at the very start still opens a mention.
                            if (full.substring(startPos - 1, startPos).equals("@")) {
                                return;
                            }
                        } catch (Exception e) {
                        }

                        // With none open, the new '@' opens one. Otherwise the open position is
                        // pushed and replaced only when no filter result is showing and the new
                        // '@' lies after it; in every case listeners still get onMentionStarted.
                        if (Integer.MAX_VALUE == atPosition) {
                            Log.d(TAG, "set @ pos from MAX to " + selEnd);
                            atPosition = selEnd;
                        } else if (!hasFilterResult && atPosition < selEnd) {
                            // this is a new '@', we store the last atPosistion and set a new one
                            savedAtPositions.add(Integer.valueOf(atPosition));
                            atPosition = selEnd;

                            Log.d(TAG, "save old position to list");
                        }

                        Log.d(TAG, "setting new pos of at to:" + selEnd);

                        for (MentionEditListener listener : mentionListeners) {
                            listener.onMentionStarted();
                        }
                    }
                }
            }
        }
    }

    /*
     * @see android.widget.TextView#onTextChanged(CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore,
            int lengthAfter) {

        Log.d(TAG, "onTextChanged: text=" + text + ",start=" + start + ",before=" + lengthBefore
                + ",end=" + lengthAfter);
        Log.d(TAG, "@ pos=" + atPosition);

        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Must be set before handleSelectionChange, which reads it. Replacing one character with
        // five still counts, because lengthBefore is 1.
        singleCharChanged = (1 == lengthAfter || 1 == lengthBefore);

        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();
        handleSelectionChange(selStart, selEnd);
    }

    /*
     * @return whether did delete a mention span
     */
    public boolean removeMentionSpanAtSelection() {

        // Removes a span only when the selection ends exactly at the span's end and starts inside
        // it. Example: span 4..12 with the cursor at 12 deletes characters 4 to 11 and puts the
        // cursor at 4; a cursor at 8 removes nothing. Returns true if any span was removed.
        boolean result = false;
        Editable text = getText();

        int selStart = getSelectionStart();
        int selEnd = getSelectionEnd();

        Log.d(TAG, "onDeleteKey: selStart=" + selStart + ", selEnd=" + selEnd);

        AtMentionSpan[] spans = text.getSpans(selStart, selEnd, AtMentionSpan.class);
        Log.d(TAG, "spans size=" + spans.length);

        if (spans != null && spans.length > 0) {

            for (AtMentionSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);

                Log.d(TAG, "spans start=" + start + ",end=" + end);

                if (selEnd == end && selStart >= start) {
                    Log.d(TAG, "remove span");

                    // The span is detached before its text is deleted, then setText and
                    // setSelection apply the edited text and place the cursor where the mention
                    // began.
                    text.removeSpan(span); // remove span from text
                    text.delete(start, end); // remove text of span

                    setText(text);
                    setSelection(start);

                    result = true;
                } else {
                    Log.d(TAG, "cannot remove span");
                }
            }
        }

        return result;
    }

    /**
     * Delete the previous character in the text.
     */
    public void deletePreviousChar() {

        // remove previous char
        Log.d(TAG, "delPrevChar");

        Editable text = getText();
        int startPos = getSelectionStart();

        if (startPos > 0) {

            // When atPosition equals the cursor and the character before it is '@', that is the
            // '@' of the open mention: the previous '@' is restored and listeners hear
            // onMentionCancelled before the text changes.
            if (atPosition == startPos
                    && text.toString().substring(startPos - 1, startPos).equals("@")) {
                // remove @ and restore to previous list index
                Log.d(TAG, "deleting @, close contact view");

                restorePreviousAtPosition();

                for (MentionEditListener listener : mentionListeners) {
                    listener.onMentionCancelled();
                }
            }

            if (startPos > 0) {
                Log.d(TAG, "deleting " + text.toString().substring(startPos - 1, startPos));

                text.delete(startPos - 1, startPos);

                // setText applies the edited text, which passes through onTextChanged again;
                // setSelection then puts the cursor where the removed character stood.
                setText(text);
                setSelection(startPos - 1);
            }
        }
    }

    /**
     * @see android.widget.TextView#onCreateInputConnection(android.view.inputmethod.EditorInfo)
     * @param outAttrs
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection ic = null;

        try {
            // When enabled, the superclass connection is wrapped in MentionInputConnection; when
            // disabled, it is returned as is. If building either one throws, null is returned.
            ic =
                    isEnabled() ? new MentionInputConnection(
                            this,
                            super.onCreateInputConnection(outAttrs), true) : super
                            .onCreateInputConnection(outAttrs);
        } catch (Throwable throwable) {
        }

        return ic;
    }

    /**
     * insert a mention string and close contact view
     *
     * @param selPeopleData
     */
    public void insertMention(DataItem.PeopleDataItem selPeopleData) {

        Log.d(TAG, "appendMentionString: " + selPeopleData.name);

        // Works only with an open '@'; otherwise the text is left unchanged.
        if (Integer.MAX_VALUE == atPosition) {
            Log.d(TAG, "only support insert mention at postion of @ char");
        } else {

            StringBuilder mentionText = new StringBuilder(" "); // add a space to
            // separate
            // from previous
            // words
            mentionText.append(selPeopleData.name);
            mentionText.append(" ");

            Editable text = getText();

            // addPos is the index of the '@' itself; if another '@' sits right before it, both are
            // replaced. The addPos > 0 test keeps the look-back from reading index -1.
            int addPos = atPosition - 1;
            if (addPos > 0 && text.length() > 0
                    && text.toString().substring(addPos - 1, addPos).equals("@")) {
                addPos--; // remove @ in the front if any
            }
            try {
                // Example with the name "Bo": "hi @jo", cursor 6 and atPosition 4 give addPos 3.
                // Deleting 3..6 leaves "hi ", inserting " Bo " gives "hi  Bo ", the span covers
                // 3..7, one more space goes at 7, and the cursor ends at 8.
                text.delete(addPos, getSelectionStart());
                text.insert(addPos, mentionText.toString());
                addPos = addPos + mentionText.length();
                text.setSpan(
                        new AtMentionSpan(getContext(), selPeopleData), addPos
                                - mentionText.length(), addPos,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.insert(addPos, " ");

                setText(text);
                setSelection(addPos + 1); // one extra space
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // we should restore to previous '@'
            restorePreviousAtPosition();
        }
    }

    /**
     * Pops the most recent saved '@' position back into atPosition, or closes the mention when
     * none is saved, and always clears the query.
     */
    private void restorePreviousAtPosition() {

        Log.d(TAG, "reset state:");

        try {
            int lastIndex = savedAtPositions.size() - 1;
            if (lastIndex >= 0) {
                atPosition = savedAtPositions.remove(lastIndex);
            } else {
                atPosition = Integer.MAX_VALUE;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        Log.d(TAG, "restore previous at pos:" + atPosition);

        mentionString = "";
    }

    /**
     * Sorts the mentions in the edit text into beginning -> end order.
     */
    private AtMentionSpan[] getSortedSpanList() {

        AtMentionSpan[] spans = null;
        Editable text = getText();

        // Returns null for empty text; the callers check for null before using the result.
        if (text != null && text.length() > 0) {
            spans = text.getSpans(0, text.length(), AtMentionSpan.class);
            // The builders below take each gap from the previous span's end to the next span's
            // start, so this order must follow text positions, or subSequence would get a start
            // past its end.
            Arrays.sort(spans, new MentionSpanComparator(this));

        }

        return spans;
    }

    /**
     * Retrieves the string that should actually be posted, with each mention replaced by its
     * tag.
     */
    public String getFormattedStringToCommit() {

        Log.d(TAG, "getFormattedStringToCommit()");

        Editable text = getText();
        String str = text.toString();
        StringBuilder ssb = new StringBuilder();

        AtMentionSpan[] spans = getSortedSpanList();
        if (spans != null && spans.length > 0) {
            Log.d(TAG, "spans size=" + spans.length);

            int selStart = 0;

            for (AtMentionSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);

                Log.d(TAG, "spans start=" + start + ",end=" + end + ", selStart=" + selStart);

                // Each span's text is replaced by its tag with a space on each side, and the text
                // between spans is copied unchanged. Example: "hi  Bo  ok" with one span over 3..7
                // yields "hi " + " tag " + " ok"; trim removes only outer spaces, so inner runs of
                // spaces stay.
                ssb.append(text.subSequence(selStart, start))
                        .append(" ")
                        .append(span.getFlickrTag())
                        .append(" ");

                Log.d(TAG, "spans start=" + start + ",end=" + end);

                selStart = end;
            }

            ssb.append(text.subSequence(selStart, text.length()));
        } else {
            // With no spans, the text is returned unchanged apart from trimming.
            ssb.append(str);
        }

        return ssb.toString().trim();
    }

    /**
     * Retrieves the unformatted string, with each mention shown by its display name.
     */
    public String getUnformattedString() {

        Editable text = getText();
        String str = text.toString();
        StringBuilder ssb = new StringBuilder();

        AtMentionSpan[] spans = getSortedSpanList();
        if (spans != null && spans.length > 0) {
            Log.d(TAG, "spans size=" + spans.length);

            int selStart = 0;

            for (AtMentionSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);

                // Same walk as the commit form, but each mention becomes its display name.
                ssb.append(text.subSequence(selStart, start))
                        .append(" ")
                        .append(span.getDisplayName())
                        .append(" ");
                Log.d(TAG, "spans start=" + start + ",end=" + end);

                selStart = end;
            }

            ssb.append(text.subSequence(selStart, text.length()));
        } else {
            ssb.append(str);
        }

        return ssb.toString().trim();

    }

    /**
     * Retrieves the string to render, with each mention replaced by its profile link.
     */
    public String getHtmlStringToRender() {

        Log.d(TAG, "getHtmlStringToCommit()");

        Editable text = getText();
        String str = text.toString();
        StringBuilder ssb = new StringBuilder();

        AtMentionSpan[] spans = getSortedSpanList();
        if (spans != null && spans.length > 0) {
            Log.d(TAG, "spans size=" + spans.length);

            int selStart = 0;

            for (AtMentionSpan span : spans) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);

                Log.d(TAG, "spans start=" + start + ",end=" + end + ", selStart=" + selStart);

                // Same walk again, with each mention becoming its profile link.
                ssb.append(text.subSequence(selStart, start))
                        .append(" ")
                        .append(span.getProfileLink())
                        .append(" ");

                Log.d(TAG, "spans start=" + start + ",end=" + end);

                selStart = end;
            }

            ssb.append(text.subSequence(selStart, text.length()));
        } else {
            ssb.append(str);
        }

        return ssb.toString().trim();
    }

    public void resetAtPosition() {
        Log.d(TAG, "resetAtPosition");

        // Clears the open and saved positions but leaves mentionString as it is.
        atPosition = Integer.MAX_VALUE;
        savedAtPositions.clear();
    }

    public boolean isMentionIdle() {
        // True only when no '@' is open and none is saved.
        return (Integer.MAX_VALUE == atPosition && savedAtPositions.size() == 0);
    }
}
