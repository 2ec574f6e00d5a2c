/*
 * A clickable view that draws a photo label, one mode icon and a video label, and switches between
 * a photo mode and a video mode on each click. The constructor loads labels, icons, colours and
 * padding from resources, and the styled stacked attribute chooses a vertical or a horizontal
 * layout. onMeasure fills photoBounds and videoBounds with the label sizes. onSizeChanged then
 * uses those sizes to place both icons in the same spot, and onDraw paints the labels around
 * whichever icon matches the mode. performClick flips the mode and triggers a redraw.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Button that users toggle between camera and video.
 * <p>
 * Lays out vertically when stacked, horizontally otherwise.
 */
public class CameraToggleButton extends View {

    /**
     * Shared by both labels. onDraw resets its colour before drawing each label.
     */
    private final TextPaint textPaint = new TextPaint();
    /**
     * Bounds of the photoLabel string.
     */
    private final Rect photoBounds = new Rect();
    
    /**
     * Bounds of the videoLabel string.
     */
    private final Rect videoBounds = new Rect();
    
    /**
     * Currently selected mode.
     */
    private int mode = CaptureModeConstants.FIRST_VALUE; 

    /**
     * Text and drawables for the text label and icon.
     */
    private final String photoLabel;
    
    private final String videoLabel;
    
    private final Drawable photoDrawable;
    
    private final Drawable videoDrawable;
    
    /**
     * Dimensions.
     */
    private final int textPadding;

    /**
     * Colors.
     */
    private final int photoSelectedColor;
    
    private final int videoSelectedColor;
    
    private final int unselectedColor;
    
    /**
     * Whether or not we are stacked.
     */
    private boolean stacked;
    
    /**
     * Moves the icons and the label baselines down, in the horizontal layout only.
     */
    private final int nonstackedTopMargin;

    public CameraToggleButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        textPaint.setTextSize(getResources().getDimension(R.dimen.camera_toggle_control_text_size));
        photoLabel = context.getString(R.string.toggle_camera);
        videoLabel = context.getString(R.string.toggle_video);
        photoDrawable = getResources().getDrawable(R.drawable.toggle_camera);
        videoDrawable = getResources().getDrawable(R.drawable.toggle_video);
        textPadding = getResources().getDimensionPixelOffset(R.dimen.camera_toggle_control_text_padding);

        photoSelectedColor = getResources().getColor(R.color.camera_toggle_control_photo_selected_color);
        videoSelectedColor = getResources().getColor(R.color.camera_toggle_control_video_selected_color);
        unselectedColor = getResources().getColor(R.color.camera_toggle_control_unselected_color);
        nonstackedTopMargin = (int) getResources().getDimension(R.dimen.camera_toggle_control_nonstacked_top_margin);

        // The TypedArray is recycled right after the read, so it is returned to the system for
        // reuse.
        final TypedArray attrArray = context.obtainStyledAttributes(attributeSet, R.styleable.CameraToggleButton);
        // The stacked flag defaults to false.
        stacked = attrArray.getBoolean(R.styleable.CameraToggleButton_stacked, false);
        attrArray.recycle();
        
        setClickable(true);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpecs, final int heightMeasureSpecs) {
        super.onMeasure(widthMeasureSpecs, heightMeasureSpecs);
        // Recomputed on every measure pass. onSizeChanged and onDraw depend on these bounds, so
        // measuring must come first.
        textPaint.getTextBounds(photoLabel, 0, photoLabel.length(), photoBounds);
        textPaint.getTextBounds(videoLabel, 0, videoLabel.length(), videoBounds);        
        
        int desiredWidth;
        int desiredHeight;
        // Stacked means photo label, icon and video label run top to bottom. For example, labels
        // 60x20 and 70x20, 48x48 icons, padding 8 and no view padding give 70 by 104.
        if (stacked) {
            final float labelWidth = Math.max(photoBounds.width(), videoBounds.width());
            final float iconWidth =  Math.max(photoDrawable.getIntrinsicWidth(), videoDrawable.getIntrinsicWidth());
            
            final float labelHeight = photoBounds.height() + videoBounds.height();
            final float iconHeight =  Math.max(photoDrawable.getIntrinsicHeight(), videoDrawable.getIntrinsicHeight());
            
            desiredWidth = (int) Math.ceil(Math.max(labelWidth, iconWidth)) + getPaddingLeft() + getPaddingRight();
            desiredHeight = (int) Math.ceil(labelHeight + iconHeight) + getPaddingTop() + getPaddingBottom() + textPadding + textPadding;
        } else {
            // Side by side means both labels plus the wider icon and two paddings. The same
            // example gives 194 by 48.
            final float totalWidth = photoBounds.width() + videoBounds.width() + Math.max(photoDrawable.getIntrinsicWidth(), videoDrawable.getIntrinsicWidth());
            final float labelHeight = Math.max(photoBounds.height(), videoBounds.height());
            final float iconHeight = Math.max(photoDrawable.getIntrinsicHeight(), videoDrawable.getIntrinsicHeight());
            final float tallest = Math.max(iconHeight, labelHeight);
            
            desiredWidth = (int) Math.ceil(totalWidth) + getPaddingLeft() + getPaddingRight() + textPadding + textPadding;
            desiredHeight = (int) Math.ceil(tallest) + getPaddingTop() + getPaddingBottom();
        }
        
        // resolveSize lets the parent's measure spec cap or override the desired size.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpecs), resolveSize(desiredHeight, heightMeasureSpecs));
    }
    
    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        int left;
        int top;
        int right;
        int bottom;
        
        if (stacked) {

            // The icon's top goes just below the photo label and its padding, and the icon is
            // centred horizontally. In the example its top is 28.
            top = getPaddingTop() + photoBounds.height() + textPadding;
            left = (width - photoDrawable.getIntrinsicWidth()) / 2;
            right = left + photoDrawable.getIntrinsicWidth();
            bottom = top + photoDrawable.getIntrinsicHeight();
            // Draw underneath the text
            photoDrawable.setBounds(left, top, right, bottom);

            // The video icon shares the photo icon's top, so whichever one is drawn appears in the
            // same place.
            left = (width - videoDrawable.getIntrinsicWidth()) / 2;
            right = left + videoDrawable.getIntrinsicWidth();
            bottom = top + videoDrawable.getIntrinsicHeight();
            // The video icon takes the same place as the photo icon
            videoDrawable.setBounds(left, top, right, bottom);
        } else {
            // The icon sits right of the photo label, after the text padding
            left = getPaddingLeft() + photoBounds.width() + textPadding;
            top = (height - photoDrawable.getIntrinsicHeight()) / 2 + nonstackedTopMargin;
            right = left + photoDrawable.getIntrinsicWidth();
            bottom = top + photoDrawable.getIntrinsicHeight();
            photoDrawable.setBounds(left, top, right, bottom);

            top = (height - videoDrawable.getIntrinsicHeight()) / 2 + nonstackedTopMargin;
            right = left + videoDrawable.getIntrinsicWidth();
            bottom = top + videoDrawable.getIntrinsicHeight();
            videoDrawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        
        // FIRST_VALUE is photo mode, so the photo label takes its selected colour only then.
        textPaint.setColor(mode == CaptureModeConstants.FIRST_VALUE ? photoSelectedColor : unselectedColor);
        if (stacked) {
            final int photoX = (getWidth() - photoBounds.width()) / 2;
            final int photoY = getPaddingTop() + photoBounds.height();
            canvas.drawText(photoLabel, photoX, photoY, textPaint);
        } else {
            final int photoX = getPaddingLeft();
            // drawText's y is the text baseline, so adding the label height centres the text. For
            // example, height 48 with a label 20 high gives 34 before the margin.
            final int photoY = (getHeight() + photoBounds.height()) / 2 + nonstackedTopMargin;
            canvas.drawText(photoLabel, photoX, photoY, textPaint);
        }
        // Only the icon for the current mode is drawn. Its bounds then place the video label.
        final Drawable currentDrawable = 
                mode == CaptureModeConstants.FIRST_VALUE ? photoDrawable : videoDrawable;
        currentDrawable.draw(canvas);
    
        textPaint.setColor(mode == CaptureModeConstants.SECOND_VALUE ? videoSelectedColor : unselectedColor);

        if (stacked) {
            final int videoX = (getWidth() - videoBounds.width()) / 2;
            // In the example the icon bottom is 76, so the baseline is 76 + 20 + 8 = 104, the
            // measured height.
            final int videoY = currentDrawable.getBounds().bottom + videoBounds.height() + textPadding;
            canvas.drawText(videoLabel, videoX, videoY, textPaint);
        } else {
            // In the example this is 68 + 48 + 8 = 124, so the 70-wide label ends at the measured
            // width of 194.
            final int videoX = currentDrawable.getBounds().right + textPadding;
            final int videoY = (getHeight() + videoBounds.height()) / 2 + nonstackedTopMargin;
            canvas.drawText(videoLabel, videoX, videoY, textPaint);
        }

    }

    @Override
    public boolean performClick() {
        // Toggles between the two modes. invalidate redraws with the new colours and icon, and
        // super fires any click listener.
        if (mode == CaptureModeConstants.FIRST_VALUE) {
            mode = CaptureModeConstants.SECOND_VALUE;
        } else {
            mode = CaptureModeConstants.FIRST_VALUE;
        }
        invalidate();
        return super.performClick();
    }
    
    @Override
    public boolean isClickable() {
        // Reports clickable always, whatever setClickable was given.
        return true;
    }
}
