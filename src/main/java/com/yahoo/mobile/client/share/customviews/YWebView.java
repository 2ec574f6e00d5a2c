/*
 * A WebView whose postUrl logs the call and, when present, the POST body as text, then passes both
 * unchanged to the standard WebView.
 */
package com.yahoo.mobile.client.share.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.util.ByteStrings;

/**
 * Extended WebView class to add debugging for POST URL purposes 
 */

public class YWebView extends WebView {
	public YWebView(Context context) {
		super(context);
	}
	
	public YWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public YWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void postUrl(String url, byte[] postData) {
		// Logging happens only when Logger.logLevel is at or below Log.DEBUG, so VERBOSE also logs
		// while INFO and higher skip it.
		if (Logger.logLevel <= Log.DEBUG) {
			Logger.debug("YWebView", "postURL");
		}
		
		if (postData != null && Logger.logLevel <= Log.DEBUG) {
			Logger.debug("YWebView", ByteStrings.asString(postData));
		}
		
		super.postUrl(url, postData);
	}
}
