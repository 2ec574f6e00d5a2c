package com.yahoo.mobile.client.share.ymobileminibrowser.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.crashlytics.android.util.ToastHelper;
import com.yahoo.mobile.client.share.ymobileminibrowser.Analytics;
import com.yahoo.mobile.client.android.flickr.R;

public final class BrowserWebViewClient extends WebViewClient
{
    private final BrowserListener listener;
    /**
     * Defaults to true, so cookies are synced at every page start until setSyncCookies(false) is
     * called.
     */
    private boolean syncCookies = true;

    public BrowserWebViewClient(final BrowserListener listener)
    {
        this.listener = listener;
    }

    public final void setSyncCookies(final boolean value)
    {
        this.syncCookies = value;

    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon)
    {
        if (this.syncCookies)
        {
            // CookieSyncManager.getInstance requires that CookieSyncManager.createInstance was
            // called earlier; otherwise it throws IllegalStateException. Syncing runs before the
            // listener hears of the new page.
            CookieSyncManager.getInstance().sync();
        }

        this.listener.pageStarted(url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(final WebView view, final String url)
    {
        this.listener.pageFinished(url);
        super.onPageFinished(view, url);
    }

    @Override
    public final void onLoadResource(final WebView view, final String url)
    {
        this.listener.loadingResource(url);
        super.onLoadResource(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
    {
        // Returning true tells the WebView the navigation is already handled, so nothing loads for
        // a null URL.
        if (url == null)
        {
            // Ignore null URL
            return true;
        }

        // Only handle special protocols, others should be handled normally by embedded web view
        if (url.startsWith("market://") || url.startsWith("amzn://"))
        {
            Context context = view.getContext();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            // The app list is checked first because startActivity would otherwise throw
            // ActivityNotFoundException. With no matching app, the user sees a short toast
            // instead.
            if (context.getPackageManager().queryIntentActivities(i, 0).size() > 0)
            {
                // Analytics
                Analytics.logAppStoreLink(url);

                context.startActivity(i);
            }
            else
            {
                ToastHelper.show(context,
                        context.getResources().getString(R.string.minibrowser_link_not_supported), Toast.LENGTH_SHORT);
            }
            // Store links are consumed in both branches, so the WebView never tries to load the
            // market or amzn scheme itself.
            return true;
        }

        // Else if clicked link is a tel i.e. phone number hand over to the phone right away
        else if (url.startsWith("tel:"))
        {
            // Dial the number
            dialNumber(view.getContext(), url);
            // The result of dialNumber is not checked, so a tel: link is consumed even when no
            // dialer could be started.
            return true;
        }

        if (this.listener != null)
        {
            // The URL about to load is shown as the title until the page reports its real one
            // through onReceivedTitle.
            this.listener.receivedTitle(url);
        }

        Analytics.logPageLoad(url);

        // Let the web view load the URL itself.
        return false;
    }

    /**
     * Opens the dialer with the tel: URI filled in rather than placing the call. Returns true only
     * if startActivity did not throw.
     */
    private static boolean dialNumber(final Context context, final String url)
    {
        boolean ret = false;
        try
        {
            Uri number = Uri.parse(url);
            Intent dialIntent = new Intent(android.content.Intent.ACTION_DIAL);
            dialIntent.setData(number);

            // A context that is not an Activity has no task to start the dialer in, so
            // FLAG_ACTIVITY_NEW_TASK is ORed into the existing flags.
            if (!(context instanceof Activity))
            {
                dialIntent.setFlags(dialIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(dialIntent);
            // no exception - dialer started
            ret = true;
        }
        catch (final ActivityNotFoundException e)
        {
            // With no dialer installed, the user sees the same toast as for an unsupported store
            // link. Other runtime failures return false without a message.
            ToastHelper.show(context, context.getResources().getString(R.string.minibrowser_link_not_supported), Toast.LENGTH_SHORT);
        }
        catch (RuntimeException e)
        {
        }
        return ret;
    }

}
