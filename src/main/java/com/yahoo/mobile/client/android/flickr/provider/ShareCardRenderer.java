/*
 * Builds a fixed-width card bitmap with the photos as equal square tiles across the top and a
 * white footer below holding an optional avatar and up to two text lines. The single static method
 * sizes the bitmap from the photo count, draws the tiles, then the footer, sharing one paint whose
 * colour and size change between the steps.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws the card image shared for several photos: up to three photos side by side, with the
 * sharer's avatar, name and a line such as "Shared 3 photos" below them.
 */
final class ShareCardRenderer {

    private static final int CARD_WIDTH = 1200;
    private static final int FOOTER_HEIGHT = 160;
    private static final int MARGIN = 24;

    private ShareCardRenderer() {
    }

    static Bitmap render(Context context, Bitmap avatar, String user, CharSequence metrics, Bitmap[] photos) {
        final int count = photos == null ? 0 : photos.length;
        // Tiles split the width evenly: 3 photos give 400, so the card is 1200 by 560; with no
        // photos a third of the width is used.
        final int tile = count == 0 ? CARD_WIDTH / 3 : CARD_WIDTH / count;
        final Bitmap card = Bitmap.createBitmap(CARD_WIDTH, tile + FOOTER_HEIGHT, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // Each photo is centre-cropped into its square tile.
        for (int i = 0; i < count; i++) {
            final Bitmap photo = photos[i];
            // Crops the largest centred square, so an 800 by 600 photo gives side 600, left 100,
            // top 0.
            final int side = Math.min(photo.getWidth(), photo.getHeight());
            final int left = (photo.getWidth() - side) / 2;
            final int top = (photo.getHeight() - side) / 2;
            canvas.drawBitmap(photo, new Rect(left, top, left + side, top + side),
                    new Rect(i * tile, 0, (i + 1) * tile, tile), paint);
        }

        int textLeft = MARGIN;
        // 160 minus both margins gives a 112-pixel avatar.
        final int avatarSize = FOOTER_HEIGHT - 2 * MARGIN;
        if (avatar != null) {
            canvas.drawBitmap(avatar, null, new RectF(MARGIN, tile + MARGIN, MARGIN + avatarSize,
                    tile + MARGIN + avatarSize), paint);
            // Text then starts at 24 + 112 + 24 = 160.
            textLeft += avatarSize + MARGIN;
        }

        paint.setColor(Color.rgb(0x21, 0x21, 0x24));
        paint.setTextSize(44);
        if (user != null) {
            canvas.drawText(user, textLeft, tile + MARGIN + 48, paint);
        }
        // The metrics line is drawn after the name, so its lighter, smaller settings don't affect
        // the name.
        if (metrics != null) {
            paint.setColor(Color.rgb(0x75, 0x75, 0x75));
            paint.setTextSize(36);
            canvas.drawText(metrics.toString(), textLeft, tile + MARGIN + 100, paint);
        }
        return card;
    }
}
