/*
 * Html.ImageGetter that configures the single BadgeDrawable it was given as a photo card for an
 * image uri and returns it, so repeated calls reuse and overwrite the same drawable. Footer, url,
 * padding, badge icon, label font and colour are set from resources. Padding and footer use the
 * static card sizes HtmlTextFormatter loads, which must be in place before getDrawable runs.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.drawable.BadgeDrawable;
import com.yahoo.mobile.client.android.flickr.ui.richtext.DeepLinkSpan;

public final class ImageCardGetter implements Html.ImageGetter {
    private final Context context;
    private BadgeDrawable badge;

    public ImageCardGetter(HtmlTextFormatter htmlTextFormatter, Context context, BadgeDrawable badge) {
        this.context = context;
        this.badge = badge;
    }

    @Override
    public final Drawable getDrawable(String uri) {
        // Untrusted hosts get a footer as tall as the card width; trusted hosts get no footer.
        if (!DeepLinkSpan.isTrustedHost(uri)) {
            badge.setFooterHeight(HtmlTextFormatter.imgCardWidth);
        } else {
            badge.setFooterHeight(0);
        }
        badge.setUrl(uri);
        // Vertical padding of imgCardMargin on both sides matches the two margins
        // HtmlTextFormatter adds to the card height.
        badge.setPadding(0, HtmlTextFormatter.imgCardMargin, 0, HtmlTextFormatter.imgCardMargin);
        badge.setLabelInset((int) context.getResources().getDimension(R.dimen
                .html_img_card_footer_horizontal_spacing));
        badge.setBadgeInset((int) context.getResources().getDimension(R.dimen
                .html_img_card_footer_vertical_spacing));
        badge.setBadgeSize((int) context.getResources().getDimension(R.dimen
                .html_img_card_footer_icon_width));
        badge.setBadgeBitmap(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.icn_url));

        // Loading through TypefaceCache means the font asset is created only once per name.
        Typeface typeface = TypefaceCache.loadTypeface(context.getResources(),
                context.getResources().getString(R.string.font_proxima_nova_semi_bold));
        badge.setTypeface(typeface);
        badge.setTextColor(context.getResources().getColor(R.color.text_color_gray));

        return badge;
        }
    }
