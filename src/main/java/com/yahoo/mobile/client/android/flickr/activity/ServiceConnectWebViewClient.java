package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ServiceConnectWebViewClient extends WebViewClient {
    private ServiceConnectActivity activity;

    private ServiceConnectWebViewClient(ServiceConnectActivity serviceConnectActivity) {
        activity = serviceConnectActivity;
    }

    ServiceConnectWebViewClient(ServiceConnectActivity serviceConnectActivity, byte unused) {
        this(serviceConnectActivity);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.connectCancelled = true;
        if (url.startsWith("oob:///")) {
            Uri uri = Uri.parse(url);
            String token = null;
            String userName = null;
            int typeId = 0;
            // Without an id parameter the result is still OK, but the token and name are null and
            // the type is 0.
            if (uri.getQueryParameter("id") != null) {
                token = uri.getQueryParameter("id");
                userName = uri.getQueryParameter("name");
                typeId = Integer.parseInt(uri.getQueryParameter("type_id"));
            }
            view.stopLoading();
            activity.finishWithResult(Activity.RESULT_OK, token, userName, typeId);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.connectCancelled = false;
    }
}
