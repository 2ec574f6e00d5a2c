/*
 * Orders AtMentionSpan objects by where each begins in a MentionEditText's current text, so
 * sorting a span array gives document order.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.text.Editable;

import java.util.Comparator;

/**
 * Compares two spans by their starting position within the EditText's underlying text
 * 
 */
final class SpanPositionComparator implements Comparator<Object> {
	
    private MentionEditText editText;
	
	private SpanPositionComparator(MentionEditText editText){
		this.editText = editText;
	}

	/**
	 * The byte argument is not read; this only chains to the private constructor.
	 */
	SpanPositionComparator(MentionEditText editText, byte marker) {
		this(editText);
	}

	@Override
	public int compare(Object span1, Object span2) {
		AtMentionSpan atSpan1 = (AtMentionSpan) span1;
		AtMentionSpan atSpan2 = (AtMentionSpan) span2;
		int result = 0;
		
		Editable text = editText.getText();
		// With null or empty text every pair compares equal.
		if (text != null && text.length() > 0) {
			int spanStart1 = text.getSpanStart(atSpan1);
			int spanStart2 = text.getSpanStart(atSpan2);
			// Starts at 3 and 10 give -7, so the first sorts earlier; an unattached span has start
			// -1 and sorts first.
			result = spanStart1 - spanStart2;
		}
		
		return result;
	}

}
