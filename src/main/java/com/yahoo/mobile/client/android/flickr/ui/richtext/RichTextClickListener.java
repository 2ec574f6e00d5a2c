package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Used for a simple click listener with highlighting in a RichTextView
 * 
 */
public abstract class RichTextClickListener extends ClickableSpan {
	
    private boolean highlighted = false;
    private boolean pressed = false;
    private boolean lightTheme = false;
    
    public RichTextClickListener() {}
    
    public RichTextClickListener(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }
    
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }
    
    public boolean isHighlighted() {
        return highlighted;
    }

    /** Marks the span, which draws it highlighted. */
    public void setMarked(boolean marked) {
        this.highlighted = marked;
    }

    /** The span is drawn pressed while a finger is on it. */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean isPressed() {
        return pressed;
    }
    
    @Override
    public void onClick(View widget) {
    	pressed = true;
    }
    
    @Override
    public void updateDrawState(TextPaint paint) {
		// The superclass applies the link color and underline first, so the settings below
		// override them.
		super.updateDrawState(paint);
		
		if (lightTheme) {
		    // ARGB
		    int txtColorHighlighted = 0xAAFFFFFF;
		    int normalTxtColor = 0xFFFFFFFF;
		    
		    paint.setColor(pressed ? txtColorHighlighted : normalTxtColor);
		} else {
		    // ARGB
		    int txtColorHighlighted = 0xAA1A1A1A;
		    int normalTxtColor = 0xFF1A1A1A;
		    
		    paint.setColor(pressed ? txtColorHighlighted : normalTxtColor);
		}
		// Highlighted adds a white wash at alpha 0x33 (20%); otherwise the background is fully
		// transparent.
		paint.bgColor = highlighted ? 0x33FFFFFF : 0x00FFFFFF;
		paint.setFakeBoldText(true);
		paint.setUnderlineText(false);
	}
    
    /**
     * Use the light version of the colors
     * 
     * @param lightTheme true for light, false for dark
     */
    public void useLightTheme(boolean lightTheme) {
        this.lightTheme = lightTheme;
    }

}
