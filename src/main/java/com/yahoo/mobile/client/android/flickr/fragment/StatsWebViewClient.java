package com.yahoo.mobile.client.android.flickr.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

import java.util.Locale;

final class StatsWebViewClient extends WebViewClient {

    private ProfileStatsFragment statsFragment;

    public StatsWebViewClient(final ProfileStatsFragment statsFragment) {
        super();
        this.statsFragment = statsFragment;
    }

    /**
     * Keeps the stats pages and the sign-in, site auth and cookie migration
     * steps inside this web view. A login host reloads the authenticated stats
     * page; any other link is handed to deep linking.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath() != null ? uri.getPath() : "";
        // getHost() is null for URLs without a host, so compare from the constant side.
        if ("api.login.yahoo.com".equals(uri.getHost())) {
            // load the authenticated stats page instead of the login host
            statsFragment.loadAuthenticatedPage(statsFragment.accountSession, statsFragment.yid);
            return true;
        } else if (ProfileStatsFragment.statsPathPattern.matcher(path).matches()
                || ProfileStatsFragment.mePhotoStatsPattern.matcher(path).matches()
                || ProfileStatsFragment.allPhotosPattern.matcher(path).matches()) {
            return false;
        } else {
            switch (path) {
                // If we have been redirected to the login URL,
                // check whether redirect referrer is present,
                // and if it points to Flickr, load that URL with authentication.
                case "/signin/":
                    Uri fullUri = Uri.parse(url);
                    String redir = fullUri.getQueryParameter("redir");
                    if (!TextUtils.isEmpty(redir)) {
                        Uri redirUri = Uri.parse(redir);
                        String referrer = redir;
                        if (TextUtils.isEmpty(redirUri.getHost())) {
                            referrer = "https://flickr.com" + redir;
                        }
                        // Redirect targets off flickr.com are left to load normally instead of
                        // receiving the authenticated load.
                        if (!isFlickrHost(Uri.parse(referrer).getHost())) {
                            return false;
                        }

                        statsFragment.loadAuthenticatedPage(statsFragment.accountSession, referrer);
                        return true;
                    } else {
                        return false;
                    }
                // These sign-in and cookie steps must stay in the web view so the session
                // completes.
                case "/siteauth/":
                case "/cookie_migration.gne":
                case "/cookie_migration_done.gne":
                    return false;
                default:
                    // Anything else leaves the stats view and is handled as a deep link.
                    DeepLinkingActivity.launch(statsFragment.getActivity(), uri, TelemetryScreen.PROFILE_STATS);
                    return true;
            }
        }
    }

    private static boolean isFlickrHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Locale.US keeps lowercasing stable in every device locale; a suffix check on .flickr.com
        // keeps hosts like evilflickr.com out.
        String h = host.toLowerCase(Locale.US);
        return h.equals("flickr.com") || h.endsWith(".flickr.com");
    }
}
