/*
 * Callback that receives the text of a tapped BoldLinkSpan.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

public interface TextClickListener {
    void onTextClicked(String text);
}
