/*
 * A clickable link span that decides per URL whether a tap goes to an in-app UriClickListener or
 * to WebViewActivity. A URL counts as in-app when it matches one of DeepLinkingActivity's patterns
 * or its host is in trustedHosts; such links are never underlined, while others are underlined
 * only while pressed. The listener is held weakly, and once its target is gone the reference is
 * dropped, so later taps do nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.content.Context;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.activity.WebViewActivity;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLinkSpan extends RichTextClickListener {

    static {
        DeepLinkSpan.class.getSimpleName();
        trustedHosts = new ArrayList(Arrays.asList(
                new String[] { "flickr.com", "staticflickr.com", "static.flickr.com"}));
        // Captures the scheme with its colon, case-insensitively, only at the very start of the
        // string.
        httpPrefixPattern = Pattern.compile("(?i)^(https?:)");
    }

    private static Pattern httpPrefixPattern;
    private static ArrayList<String> trustedHosts;
    private boolean isFlickrLink = false;
    private String url;

    private WeakReference<UriClickListener> listener;


    public DeepLinkSpan(final String url, final WeakReference<UriClickListener> listener) {
        this.url = url;
        this.listener = listener;
        // Computed once and used only for underlining in updateDrawState; onClick re-checks the
        // URL itself.
        isFlickrLink = this.isDeepLinkUrl(url) || isTrustedHost(url);
    }

    @Override
    public void onClick(final View widget) {
        super.onClick(widget);
        if (TextUtil.isBlank(this.url)) {
            return;
        }
        String useUrl = this.url;


        // With no listener at all neither branch runs, so the tap does nothing, even for links
        // meant for the web view.
        if (this.listener != null) {
            final UriClickListener target;
            // A URL matching a deep-link pattern is prefixed with the fixed origin string before
            // the host check below.
            if (this.isDeepLinkUrl(useUrl)) {
                useUrl = "http://flickr.com" + useUrl;
            }

            final StringBuilder ub = new StringBuilder(useUrl);
            if (isTrustedHost(useUrl)) {
                target = this.listener.get();
                if (target == null) {
                    listener = null;
                } else {
                    target.openUri(Uri.parse(useUrl));
                }

            } else {
                // Example: a URL starting with "HTTPS:" is passed on starting with "https:"; the
                // rest of the URL keeps its case.
                final Context context = widget.getContext();
                // lower-case the scheme before handing the link on
                final Matcher beforeSlashesMatcher = httpPrefixPattern.matcher(useUrl);
                if (beforeSlashesMatcher.find()) {
                    final String prefixString = beforeSlashesMatcher.group(1);
                    final String newPrefixString = prefixString.toLowerCase();
                    ub.replace(beforeSlashesMatcher.start(1), beforeSlashesMatcher.end(1), newPrefixString);
                }

                context.startActivity(WebViewActivity.createIntent(context, ub.toString()));
            }
        }
    }

    /**
     * Returns true when the URL's host equals a listed host or ends with a dot plus one, so
     * a.flickr.com matches flickr.com while aflickr.com does not. Null or empty URLs, and URLs
     * whose parsed host is null, return false.
     */
    public static boolean isTrustedHost(final String url) {
        boolean trustedHost = false;
        if (!TextUtils.isEmpty(url)) {
            final Iterator iterator = trustedHosts.iterator();

            while (iterator.hasNext()) {
                final String host = (String) iterator.next();
                final Uri uri = Uri.parse(url);
                final String uriHost = uri.getHost();
                if (uriHost != null && (uriHost.equals(host) || uriHost.endsWith("." + host))) {
                    trustedHost = true;
                    break;
                }
            }
        }

        return trustedHost;
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
        if (this.isFlickrLink) {
            ds.setUnderlineText(false);
        } else {
            // isPressed reflects the press state TouchLinkMovementMethod sets while a finger is
            // down on this span.
            ds.setUnderlineText(isPressed());
        }
    }

    /**
     * Each pattern must match the whole string, since matches() is used rather than find().
     */
    private boolean isDeepLinkUrl(final String url) {
        return DeepLinkingActivity.PHOTO_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.PHOTO_FULL_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.ALBUM_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.ALBUM_FULL_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.PROFILE_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.PROFILE_FULL_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.GROUP_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.GROUP_POOL_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.GALLERY_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.GALLERY_FULL_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.FAVORITES_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.FAVORITES_FULL_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.TAG_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.SEARCH_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.SEARCH_FULL_PATTERN.matcher(url).matches()
                || DeepLinkingActivity.HOME_PATTERN.matcher(url).matches();
    }
}
