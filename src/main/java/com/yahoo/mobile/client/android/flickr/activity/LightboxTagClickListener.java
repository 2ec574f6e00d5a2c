/*
 * Starts a tag search when rich text is tapped. The search gets the tag without its first
 * character plus the full text, so "#sunset" passes "sunset" and "#sunset". Blank text does
 * nothing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

final class LightboxTagClickListener implements TextClickListener {
    private LightboxActivity activity;

    LightboxTagClickListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextClicked(final String tag) {
        if (!TextUtil.isBlank(tag)) {
            TagSearchActivity.start(this.activity, tag.substring(1), tag);
        }
    }
}
