/*
 * Turns HTML into a SpannableStringBuilder for a TextView: Html.fromHtml parses it, links become
 * DeepLinkSpans, images become either their source text or photo cards, and paragraph spans are
 * pruned. formatHtmlWithOptions is the common path: it calls buildSpans, then
 * HashtagParser.linkHashtags, then swaps QuoteSpans for QuoteStripeSpans; formatHtml and
 * formatHtmlForDisplay go through it, while formatHtmlSimple calls buildSpans alone. Photo cards
 * are BadgeDrawables configured by ImageCardGetter and filled in later by CoverPhotoLoader through
 * BitmapDrawableUpdater. Card sizes are read once from resources into static fields that
 * ImageCardGetter also reads, and buildSpans loads them before it creates any ImageCardGetter.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.ParagraphStyle;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.drawable.BadgeDrawable;
import com.yahoo.mobile.client.android.flickr.ui.richtext.DeepLinkSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.QuoteStripeSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;

import java.lang.ref.WeakReference;

public class HtmlTextFormatter {

    private static final String TAG = HtmlTextFormatter.class.getSimpleName();
    /**
     * -1 means not loaded yet; the first buildSpans call reads the dimension from resources, and
     * every later call reuses that first value.
     */
    static int imgCardWidth = -1;
    static int imgCardMargin = -1;

    /**
     * Same as formatHtmlWithOptions with newlines turned into line breaks.
     */
    public static SpannableStringBuilder formatHtml(final TextView textView, final String text, 
            WeakReference<UriClickListener> uriClickListenerRef, TextClickListener textClickListener, 
            Drawable.Callback drawableCallback) {
        return formatHtmlWithOptions(textView, text, true, 
                uriClickListenerRef, textClickListener, drawableCallback);
    }

    
	/** 
     * Format HTML to display text.
     * @return formatted text as SpannableStringBuilder 
     * 
     * @param textView the TextView that'll eventually render the formatted text. Used to determine appropriate
     * image sizes for cards, etc.
     * @param text input HTML to format
     * @param uriClickListenerRef uriClickListener lets the spans delegate clicks to someone else
     * @param textClickListener textClickListener lets hashtags delegate clicks to someone else
     */
    public static SpannableStringBuilder formatHtmlForDisplay(final TextView textView, final String text, WeakReference<UriClickListener> uriClickListenerRef, 
            TextClickListener textClickListener, Drawable.Callback drawableCallback) {
        // Formats with a null drawable callback, so buildSpans makes no cards and images become
        // plain source text; markQuoteSpans then sets marked on every RichTextClickListener span.
        return markQuoteSpans(HtmlTextFormatter.formatHtmlWithOptions(textView, text, true, uriClickListenerRef, textClickListener, null));
    }

    /** 
     * Format HTML to display text, but without image cards
     * @return formatted text as SpannableStringBuilder 
     * 
     * @param textView the TextView that'll eventually render the formatted text.
     * @param text input HTML to format
     * @param uriClickListenerRef uriClickListener lets the spans delegate clicks to someone else
     */
    public static SpannableStringBuilder formatHtmlSimple(final TextView textView, final String text, WeakReference<UriClickListener> uriClickListenerRef, 
            Drawable.Callback drawableCallback) {
        
        // Newlines still become line breaks, but hashtags are not linked, quotes keep their
        // QuoteSpans, and with a null drawable callback images become plain source text.
        return buildSpans(textView, text, true, uriClickListenerRef, null);
    }

    /**
     * Rewrites the parsed spans in place in three passes: images, then links, then paragraph
     * spans. Link spans are collected before images are replaced, but their offsets are read only
     * afterwards, so the offsets match the text as it stands after the image pass.
     */
    private static SpannableStringBuilder buildSpans(final TextView textView, final String text, final boolean convertNewlinesToBreakTags,
            WeakReference<UriClickListener> uriClickListenerRef, Drawable.Callback drawableCallback) {
        Context context = textView.getContext();
        // Loaded lazily here because this is the first point with a Context; ImageCardGetter reads
        // both fields later.
        if (imgCardWidth == -1) {
            imgCardWidth = (int) context.getResources().getDimension(R.dimen.html_img_card);
        }
        if (imgCardMargin == -1) {
            imgCardMargin = (int) context.getResources().getDimension(R.dimen.html_img_card_margin);
        }

        BadgeDrawable cardDrawable = null;
        Html.ImageGetter imageGetter = null;
        if (drawableCallback != null) {
            // A 200x200 bitmap filled with the card background colour acts as the placeholder
            // image until a cover photo replaces it.
            Bitmap imgCardBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            imgCardBitmap.eraseColor(context.getResources().getColor(R.color.photo_card_bg));
            cardDrawable = new BadgeDrawable(imgCardBitmap, context.getResources().getDimension(R.dimen.font_small_size));
            // During parsing this card drawable is shared by every image in the text; each image
            // gets its own card drawable when it is rendered below.
            imageGetter = new ImageCardGetter(new HtmlTextFormatter(), context, cardDrawable);
            // The callback lets the host view redraw when the drawable invalidates itself, as
            // BitmapDrawableUpdater does after a bitmap arrives.
            cardDrawable.setCallback(drawableCallback);
        }

        // With conversion on, "a\nb" becomes "a<br/>b", so the break survives parsing; with it
        // off, the newline becomes a space.
        String source = convertNewlinesToBreakTags ? text.replaceAll("\n", "<br/>") : text.replaceAll("\n", " ");
        SpannableStringBuilder spannableBuilder = (SpannableStringBuilder) Html.fromHtml(
                source, imageGetter, null);
        int length = spannableBuilder.length();
        URLSpan urlSpans[] = spannableBuilder.getSpans(0, length, URLSpan.class);
        ImageSpan imageSpans[] = spannableBuilder.getSpans(0, spannableBuilder.length(), ImageSpan.class);

        for (ImageSpan span : imageSpans) {
            int start = spannableBuilder.getSpanStart(span);
            int end = spannableBuilder.getSpanEnd(span);
            String uri = span.getSource();
            DeepLinkSpan imageSpan = null;

            // An image already inside a link keeps that link, which the URL pass below turns into
            // a DeepLinkSpan; only unlinked images get their own deep link here.
            URLSpan urlImgSpans[] = spannableBuilder.getSpans(start, end, URLSpan.class);
            if (urlImgSpans.length == 0) {
                // no url span over the image, link the image uri as deeplink
                imageSpan = new DeepLinkSpan(uri, uriClickListenerRef);
                spannableBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The card is sized from textView.getWidth(), so a view that has not been measured yet
            // gets text instead of a card.
            if ( textView.getWidth() <= 0 || cardDrawable == null || !DeepLinkSpan.isTrustedHost(uri)) {
                // if the text view doesn't have a width yet, there is no card, or the host is untrusted,
                // replace the image with its source text.
                spannableBuilder.removeSpan(span);
                spannableBuilder.replace(start, end, uri);

                // Without a drawable callback the image's own deep link is dropped as well,
                // leaving unlinked source text.
                if (drawableCallback == null) {
                    if (imageSpan != null) {
                        spannableBuilder.removeSpan(imageSpan);
                    }
                }
            } else {
                // render it as a photo card
                BadgeDrawable imageCard = createCardDrawable(context, drawableCallback);
                // Each image gets its own card; getDrawable is called only to configure this card
                // for the uri (footer, url, padding, badge, font), and its return value is not
                // used.
                new ImageCardGetter(new HtmlTextFormatter(), context, imageCard).getDrawable(uri);
                spannableBuilder.removeSpan(span);
                spannableBuilder.setSpan(new ImageSpan(imageCard, uri), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The card is as wide as the view, plus footer and top and bottom margins: for
                // width 1000, footer 0 and margin 16 the bounds are 1000 x 1032.
                int height = textView.getWidth() + imageCard.getFooterHeight() + (imgCardMargin * 2);
                imageCard.setBounds(0, 0, textView.getWidth(), height);
                // Asks the view to re-measure so the line holding the new card gets its height.
                textView.requestLayout();
                String photoUri = imageCard.getUrl();
                // An empty url skips the load, and the card keeps its placeholder bitmap.
                if (!TextUtils.isEmpty(photoUri)) {
                    // Requests the photo cropped to a width x width square; BitmapDrawableUpdater
                    // puts it into this card, either at once from the cache or later on the main
                    // thread after a network load.
                    CoverPhotoLoader.loadCoverPhoto(photoUri, textView.getWidth(), textView.getWidth(),
                            FlickrHelper.getInstance().generateTag(),
                            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE),
                            new BitmapDrawableUpdater(imageCard));
                }
            }
        }

        // Each URLSpan is replaced by a DeepLinkSpan over the same range, so clicks go through the
        // listener reference.
        for (URLSpan span : urlSpans) {
            // replace url spans with deeplink spans
            String url = span.getURL();
            DeepLinkSpan deepLinkSpan = new DeepLinkSpan(url, uriClickListenerRef);
            int start = spannableBuilder.getSpanStart(span);
            int end = spannableBuilder.getSpanEnd(span);
            spannableBuilder.removeSpan(span);
            spannableBuilder.setSpan(deepLinkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        if (convertNewlinesToBreakTags) {
            // remove paragraph spans that don't start and end at a line break
            Object paragraphs[] = spannableBuilder.getSpans(0, spannableBuilder.length(), ParagraphStyle.class);
            // A paragraph span is kept only if both of its edges sit at a line start: in "ab\ncd"
            // a span over 3..5 stays, because the character before 3 is '\n', while a span over
            // 1..5 is removed, because 'a' comes before 1.
            for (int i = 0; i < paragraphs.length; i++) {
                int start = spannableBuilder.getSpanStart(paragraphs[i]);
                int end = spannableBuilder.getSpanEnd(paragraphs[i]);

                // An end of 0 or at the end of the text counts as a boundary.
                if (end > 0 && end != spannableBuilder.length() && spannableBuilder.charAt(end - 1) != '\n') {
                    spannableBuilder.removeSpan(paragraphs[i]);
                }
                // Both checks may remove the same span; removing a span that is no longer attached
                // does nothing.
                if (start > 0 && start != spannableBuilder.length() && spannableBuilder.charAt(start - 1) != '\n') {
                    spannableBuilder.removeSpan(paragraphs[i]);
                }
            }
        } else {
            // remove all paragraph spans
            Object paragraphs[] = spannableBuilder.getSpans(0, spannableBuilder.length(), ParagraphStyle.class);
            // With newlines turned into spaces there are no line boundaries to keep, so every
            // paragraph span goes.
            for (int i = 0; i < paragraphs.length; i++) {
                spannableBuilder.removeSpan(paragraphs[i]);
            }
        }

        return spannableBuilder;
    }

    /**
     * Builds the same placeholder card as at the top of buildSpans, but as a new drawable for each
     * image, so cards do not share state.
     */
    private static BadgeDrawable createCardDrawable(Context context, Drawable.Callback drawableCallback) {
        Bitmap imgCardBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        imgCardBitmap.eraseColor(context.getResources().getColor(R.color.photo_card_bg));
        BadgeDrawable card = new BadgeDrawable(imgCardBitmap, context.getResources().getDimension(R.dimen.font_small_size));
        card.setCallback(drawableCallback);
        return card;
    }

    /**
     * Returns null for a null context or blank text. If buildSpans throws, the result stays null;
     * if a later step throws, the partly formatted builder is returned.
     */
    public static SpannableStringBuilder formatHtmlWithOptions(final TextView textView, final String text, 
            final boolean convertNewlinesToBreakTags,
            WeakReference<UriClickListener> uriClickListenerRef, TextClickListener textClickListener, 
            Drawable.Callback drawableCallback) {
        if (textView.getContext() == null) {
            return null;
        }
        if(TextUtil.isBlank(text)){
            return null;
        }
        SpannableStringBuilder spannableBuilder = null;
        try {
            spannableBuilder = buildSpans(textView, text, convertNewlinesToBreakTags, uriClickListenerRef, drawableCallback);
            // Runs after buildSpans, because HashtagParser cuts or rejects hashtags against the
            // spans already in the text.
            HashtagParser.linkHashtags(spannableBuilder, textClickListener);

            Context context = textView.getContext();

            // replace the quote spans with quote stripes
            int quoteLength = spannableBuilder.length();
            QuoteSpan[] quotes = spannableBuilder.getSpans(0, quoteLength, QuoteSpan.class);
            for (QuoteSpan quote : quotes) {
                int start = spannableBuilder.getSpanStart(quote);
                int end = spannableBuilder.getSpanEnd(quote);
                // The original flags are reused, so the stripe has the same edge behaviour as the
                // quote it replaces.
                int flags = spannableBuilder.getSpanFlags(quote);
                spannableBuilder.removeSpan(quote);
                spannableBuilder.setSpan(new QuoteStripeSpan(context.getResources().getColor(R.color.text_color_gray),
                        context.getResources().getDimension(R.dimen.quote_stripe_width),
                        context.getResources().getDimension(R.dimen.quote_stripe_margin)), start, end, 
                        flags);
            }



        } catch (Throwable t) {
            // the message is built but not logged
            String message = "parse error: " + t.toString();
        }
        return spannableBuilder;
    }

    
    /**
     * Sets marked on every span that implements RichTextClickListener, whatever its kind; null
     * input comes back as null.
     */
    public static SpannableStringBuilder markQuoteSpans(SpannableStringBuilder spannableBuilder) {
        if (spannableBuilder != null) {
            RichTextClickListener[] richTextClickListeners = spannableBuilder.getSpans(0, spannableBuilder.length(), RichTextClickListener.class);
            for (RichTextClickListener listener : richTextClickListeners) {
                listener.setMarked(true);
            }
        }
        return spannableBuilder;
    }
    

}
