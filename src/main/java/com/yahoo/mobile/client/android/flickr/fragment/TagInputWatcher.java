/*
 * Keeps the EditTagsFragment add button enabled only while the tag input holds non-blank text.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.text.Editable;
import android.text.TextWatcher;

final class TagInputWatcher implements TextWatcher {

    private EditTagsFragment fragment;
    
    TagInputWatcher(EditTagsFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void afterTextChanged(final Editable s) {
        // Because of trimming, input of only spaces such as "   " leaves the button disabled.
        final String tag = s.toString().trim();
        if (tag.length() > 0) {
            fragment.addButton.setEnabled(true);
        } else {
            fragment.addButton.setEnabled(false);
        }
    }

    /**
     * The other two TextWatcher callbacks are required by the interface and do nothing.
     */
    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, 
            final int count, final int after) {}

    @Override
    public final void onTextChanged(final CharSequence s, final int start, 
            final int before, final int count) {}
}
