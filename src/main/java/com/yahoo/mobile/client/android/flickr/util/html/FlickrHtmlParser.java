/*
 * Converts HTML, given as a string or fetched from a URL, into a Spanned for a TextView. Jsoup
 * normalises the markup first, and Html.fromHtml then builds the spans. Both parse overloads end
 * in parseDocument. It sets up the view, makes link targets absolute, puts linked images on their
 * own lines and collapses breaks. It then swaps each URLSpan for a FlickrURLSpan. Images come from
 * URLImageGetter as placeholders that load later. initTextViewHeight re-derives the view height
 * from its lines and image spans, and is called again as each image arrives.
 */
package com.yahoo.mobile.client.android.flickr.util.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FlickrHtmlParser {
    public final static String TAG = "FlickrHtmlParser";

    /**
     * Null input or a null view returns null without touching the view.
     */
    public static Spanned parse(String html, TextView view, boolean clickable) {
        Spanned spanned = null;
        if (html != null && view != null) {
            // Kept unmodified only so the debug log shows the input as given.
            String oldhtml = html;

            // turn line breaks into <br> tags and collapse repeated breaks and spaces.
            html = html.replaceAll("(\n)", "<br>");
            // The pattern matches <br>, <br/> and <br />, so "a\n\nb" becomes "a<br><br>b" and
            // then "a<br/>b".
            html = html.replaceAll("(<br */*>){2,}", "<br/>");
            html = html.replaceAll("( ){2,}", " ");

            // Jsoup's second argument is a base URI; parseDocument overrides it before any link is
            // resolved.
            Document d = Jsoup.parse(html, "utf-8");
            Log.d(TAG, "html=" + oldhtml);
            spanned = parseDocument(d, view, clickable);
        } else {
            Log.d(TAG, "url is null or textview object is null");
        }
        return spanned;
    }

    /**
     * Jsoup fetches the page on the calling thread, waiting at most ten seconds. A network failure
     * leaves the result null.
     */
    public static Spanned parse(URL url, TextView view, boolean clickable) {
        Spanned spanned = null;
        if (url == null || view == null) {
            Log.d(TAG, "url is null or textview object is null");
        } else {
            try {
                final int timeoutMillis = 10 * 1000;
                Document d = Jsoup.parse(url, timeoutMillis);
                spanned = parseDocument(d, view, clickable);
            } catch (IOException e) {
            }
        }
        return spanned;
    }

    /**
     * Returns null when view is null; d must not be null.
     */
    public static Spanned parseDocument(Document d, TextView view, boolean clickable) {
        SpannableStringBuilder spb = null;
        if (view == null) {
            Log.d(TAG, "Must give valid TextView reference");
            spb = null;
        } else {
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setLinksClickable(clickable);
            d.setBaseUri("http://www.flickr.com");

            // android 4.+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Clears the old text and height and lifts the line limit, so the height set later
                // by initTextViewHeight starts fresh.
                view.setText((Spanned) null);
                view.setHeight(0);
                view.setMaxLines(Integer.MAX_VALUE);
                view.setMinLines(1);
            }

            Elements links = d.select("a[href]");
            if (links != null) {
                for (Element e : links) {
                    // replace the relative url with the absolute url.
                    e.attr("href", e.attr("abs:href"));

                    // make sure that the img tag is always in its own line
                    Elements imglinks = e.select("img[src]");
                    for (Element img : imglinks) {
                        // A linked image gets a break on each side unless that neighbour is
                        // already a break.
                        if (img.nextSibling() != null && !img.nextSibling().nodeName().equalsIgnoreCase("br")) {
                            img.after("<br>");
                        }
                        if (img.previousSibling() != null && !img.previousSibling().nodeName().equalsIgnoreCase("br")) {
                            img.before("<br>");
                        }

                        // If the image was the link's first child, the break goes before the link
                        // instead. For example, "text<a><img></a>more" becomes
                        // "text<br><a><img></a><br>more".
                        if (img.previousSibling() == null && e.previousSibling() != null
                                && !e.previousSibling().nodeName().equalsIgnoreCase("br")) {
                            e.before("<br>");
                        }
                        if (img.nextSibling() == null && e.nextSibling() != null
                                && !e.nextSibling().nodeName().equalsIgnoreCase("br")) {
                            e.after("<br>");
                        }
                    }
                }
            }
            // Jsoup pretty-prints by default, adding newlines and indentation between tags, which
            // the next pattern also swallows.
            String html = d.html();

            // collapse successive <br> tags, including the whitespace and
            // line breaks between them, and repeated line breaks.
            html = html.replaceAll("(<br */*>[\n| |\t|\r]*){2,}", "<br/>");
            html = html.replaceAll("(\n){2,}", "\n");

            // Html.fromHtml calls URLImageGetter.getDrawable once per img tag. Each call returns a
            // placeholder and starts a background download.
            spb = (SpannableStringBuilder) Html.fromHtml(html, new URLImageGetter(view, view.getContext()), null);

            // remove default url span, and replace it with FlickrUrl Span
            URLSpan[] urls = spb.getSpans(0, spb.length(), URLSpan.class);
            for (int i = 0; i < urls.length; i++) {
                URLSpan url = urls[i];
                int start = spb.getSpanStart(url);
                int end = spb.getSpanEnd(url);
                // Images inside the link's range; the first one's source is attached to the
                // replacement span.
                ImageSpan[] imgs = spb.getSpans(start, end, ImageSpan.class);
                FlickrURLSpan flickrUrl = new FlickrURLSpan(url.getURL());
                if (imgs != null && imgs.length > 0) {
                    flickrUrl.setImageSrc(imgs[0].getSource());
                }
                // The default span is always removed. A non-clickable result therefore keeps its
                // text and images but has no link spans.
                spb.removeSpan(url);
                if (clickable) {
                    spb.setSpan(flickrUrl, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spb;
    }

    /**
     * Blocks the caller while it downloads and decodes. Bounds equal the bitmap's pixel size, and
     * any exception yields null.
     */
    public static class ImgLoader implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String url) {
            Drawable drawable = null;
            Log.d(TAG, "url=" + url);
            try {
                InputStream in = new URL(url).openStream();
                BufferedInputStream bin = new BufferedInputStream(in);
                Bitmap bmp = BitmapFactory.decodeStream(bin);
                drawable = new BitmapDrawable(bmp);
                drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                bin.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                drawable = null;
            }
            return drawable;
        }
    }
    
    /**
     * Does nothing for null; below Android 4 it only invalidates.
     */
    public static void initTextViewHeight(TextView tv) {
        if (tv == null) {
            return;
        }
        tv.invalidate();

        // android 4.+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SpannableStringBuilder spd = SpannableStringBuilder.valueOf(tv.getText());
            // The range covers the whole text, including its last character.
            ImageSpan[] imgs = spd.getSpans(0, tv.length(), ImageSpan.class);

            if (imgs == null || imgs.length < 1) {
                // no images to make room for; just turn off ellipsizing.
                tv.setEllipsize(null);
            }

            // rearrange the textview dimension
            else {
                boolean bskip = false;
                // Base height is lines times line height, e.g. 3 lines at 20px gives 60.
                int h = tv.getLineCount() * tv.getLineHeight();
                for (ImageSpan is : imgs) {
                    Drawable d = is.getDrawable();
                    // large image: reserve its full height
                    if (d.getBounds().height() > tv.getLineHeight() * 2) {
                        h += d.getBounds().height();
                    }
                    // medium image: reserve one extra line
                    else if (d.getBounds().height() > tv.getLineHeight() * 1.5) {
                        h += tv.getLineHeight();
                    } else {
                        bskip = true;
                    }
                }
                // no large bitmap displayed and only one placeholder
                if (bskip && imgs.length == 1) {
                    // textview can show the placeholder bitmap
                    h += tv.getLineHeight();
                }
                // Padding is added because setHeight covers the whole view, not just the text
                // area.
                tv.setHeight(tv.getPaddingBottom() + h + tv.getPaddingTop());
            }
        }
    }
}
