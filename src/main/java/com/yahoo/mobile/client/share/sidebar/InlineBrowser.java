/*
 * A RelativeLayout wrapping an embedded WebView that can swap its children for those of a themed
 * layout.
 */
package com.yahoo.mobile.client.share.sidebar;

import com.yahoo.mobile.client.android.flickr.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class InlineBrowser extends RelativeLayout {
    public static InlineBrowser inflate(LayoutInflater layoutInflater) {
        // Inflated without a parent, so the layout root must be an InlineBrowser or the cast
        // fails.
        return (InlineBrowser) layoutInflater.inflate(R.layout.sidebar_inline_browser, null);
    }

    public InlineBrowser(Context context) {
        super(context);
    }

    public InlineBrowser(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InlineBrowser(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public void applyThemedChildren(LayoutInflater layoutInflater) {
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.sidebar_inline_browser_themed, null);
        int childCount = getChildCount();
        // replace each child with the matching child of the themed layout
        for (int i = 0; i < childCount; i++) {
            removeViewAt(i);
            // Each pass takes the themed group's current first child, so children 0, 1 and 2 fill
            // slots 0, 1 and 2 in turn.
            View childAt = viewGroup.getChildAt(0);
            // Removing it from the themed group first is needed because addView rejects a view
            // that still has a parent.
            viewGroup.removeViewAt(0);
            addView(childAt, i);
        }
    }

    public WebView getWebView() {
        return (WebView) findViewById(R.id.webview);
    }
}
