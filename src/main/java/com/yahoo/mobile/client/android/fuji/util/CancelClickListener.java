/*
 * Draws round pictures into a square bitmap made by createOrbBitmap, with each image or border
 * confined to one of count equal vertical slices. Calling drawOrbImage for every index from 0 to
 * count-1 fills the whole circle, and calling drawOrbBorder for each slice outlines it. All
 * drawing clips to the slice, so slices never overwrite each other.
 */
package com.yahoo.mobile.client.android.fuji.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Draws orbs: round pictures inside a square bitmap, split into equal vertical slices so that an
 * orb can show one image or several side by side, with a thin border around the circle.
 */
public final class CancelClickListener {

    private static final int BORDER_COLOR = Color.argb(0x33, 0, 0, 0);

    private CancelClickListener() {
    }

    /** A transparent square bitmap to draw an orb into. */
    public static Bitmap createOrbBitmap(int size) {
        // Sizes under 1 become 1, because a bitmap needs positive dimensions.
        return Bitmap.createBitmap(Math.max(size, 1), Math.max(size, 1), Bitmap.Config.ARGB_8888);
    }

    /**
     * Draws the image, centre-cropped, into slice index of count slices of the orb's circle.
     */
    public static void drawOrbImage(Bitmap orb, int count, int index, Bitmap image) {
        RectF slice = slice(orb, count, index);
        // The larger of the two ratios covers the slice fully and crops the excess. A 200x100
        // image in a 50x100 slice gets scale max(0.25, 1) = 1, and its middle 50 pixels show.
        float scale = Math.max(slice.width() / image.getWidth(), slice.height() / image.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image on the slice's centre, not the orb's.
        matrix.postTranslate(slice.centerX() - image.getWidth() * scale / 2f,
                slice.centerY() - image.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(orb);
        canvas.save();
        canvas.clipRect(slice);
        // The circle spans the whole orb; the clip alone cuts it down to this slice's vertical
        // strip.
        canvas.drawCircle(orb.getWidth() / 2f, orb.getHeight() / 2f, orb.getWidth() / 2f, paint);
        canvas.restore();
    }

    /** Draws the border of the orb's circle along slice index of count slices. */
    public static void drawOrbBorder(Bitmap orb, int count, int index) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke scales with the orb: a 96 px orb gets a 2 px stroke, and small orbs get at
        // least 1 px.
        paint.setStrokeWidth(Math.max(1f, orb.getWidth() / 48f));
        paint.setColor(BORDER_COLOR);
        // A stroke is centred on its path, so pulling the radius in by half the stroke width keeps
        // it inside the bitmap: 96 px gives a radius of 47.
        float inset = paint.getStrokeWidth() / 2f;
        Canvas canvas = new Canvas(orb);
        canvas.save();
        canvas.clipRect(slice(orb, count, index));
        canvas.drawCircle(orb.getWidth() / 2f, orb.getHeight() / 2f, orb.getWidth() / 2f - inset, paint);
        canvas.restore();
    }

    private static RectF slice(Bitmap orb, int count, int index) {
        // A count under 1 counts as one slice. For example, a 100 px orb with count 3 and index 1
        // spans x from 33.3 to 66.7.
        int slices = Math.max(count, 1);
        float width = orb.getWidth() / (float) slices;
        return new RectF(index * width, 0, (index + 1) * width, orb.getHeight());
    }
}
