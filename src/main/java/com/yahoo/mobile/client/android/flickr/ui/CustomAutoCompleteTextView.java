package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

public class CustomAutoCompleteTextView extends CustomFontAutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context) {
        super(context);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reports the drop down as showing only when the super class does and
     * there are items in the list.
     */
    @Override
    public boolean isPopupShowing() {
        // An empty or missing adapter makes this report false even if the popup window is open.
        return super.isPopupShowing() && this.getAdapter() != null && this.getAdapter().getCount() > 0;
    }
}
