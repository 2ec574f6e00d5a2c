/*
 * Maps a layout's robotoFontStyle value to a Roboto typeface and sets it on a text view. It also
 * wraps either a support or a platform fragment, so callers can start activities and reach the
 * host activity without knowing which kind they hold. The font path runs applyFontAttrs, then
 * TypefaceUtils.getTypeface, then applyTypeface.
 */
package com.yahoo.android.fonts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontHelper {
	/**
	 * Calculate the appropriate Roboto font to be used for each text view.
	 * @param textView TextView 
	 * @param attrs the attribute sets in layout.
	 */
	static void applyFontAttrs(final TextView textView, final AttributeSet attrs) {
        if (textView == null) {
            return;
        }
        // read robotoFontStyle attribute from layout declaration
        final Context context = textView.getContext();
        final Resources.Theme theme = context.getTheme();
        // Passing 0 for both the default style attribute and the default style resource means only
        // the view's own attributes and the theme supply the value.
        final TypedArray array = theme.obtainStyledAttributes(attrs,
                RobotoAttrs.styleableAttrs, 0, 0);
        try {
        	int idx = RobotoAttrs.attrIndex;
        	// A value of 0 (unset), or anything above 6, falls through the switch and leaves the
        	// typeface the platform set; for example, 3 selects medium.
        	final int styleKey = array.getInteger(idx, 0);
            switch (styleKey) {
            case 1:
                applyTypeface(textView, TypefaceUtils.getTypeface(context, RobotoFont.ROBOTO_LIGHT));
                break;
            case 2:
                applyTypeface(textView, TypefaceUtils.getTypeface(context, RobotoFont.ROBOTO_THIN));
                break;
            case 3:
                applyTypeface(textView, TypefaceUtils.getTypeface(context, RobotoFont.ROBOTO_MEDIUM));
                break;
            case 4:
                applyTypeface(textView, TypefaceUtils.getTypeface(context, RobotoFont.ROBOTO_BOLD));
                break;
            case 5:
                applyTypeface(textView, TypefaceUtils.getTypeface(context, RobotoFont.ROBOTO_BLACK));
                break;
            case 6:
                applyTypeface(textView, TypefaceUtils.getTypeface(context, RobotoFont.ROBOTO_REGULAR));
                break;
            }
        } finally {
            // The TypedArray is recycled even if loading a typeface throws.
            array.recycle();
        }
	}

	private static void applyTypeface(final TextView textView, final Typeface tf) {
	    // TypefaceUtils returns Typeface.DEFAULT for an empty file name or a failed asset load, so
	    // this check keeps the view's current typeface rather than replacing it with the default.
	    if (textView != null && tf != null && tf != Typeface.DEFAULT) {
	        textView.setTypeface(tf);
        }
    }

    /**
     * Only one of these two is set, by whichever constructor ran; the other stays null.
     */
    private Fragment supportFragment;
    private android.app.Fragment fragment;

	public FontHelper(final Fragment supportFragment) {
		this.supportFragment = supportFragment;
	}

	public FontHelper(final android.app.Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * @return the fragment
	 */
	public android.app.Fragment getFragment() {
		return fragment;
	}

	/**
	 * @return the supportFragment
	 */
	public Fragment getSupportFragment() {
		return supportFragment;
	}

	public void startActivityForResult(final Intent intent, final int requestCode)
	{
	    // The support fragment takes precedence; otherwise the platform fragment handles the call
	    // and must be non-null.
	    if (supportFragment != null)
	    {
	        supportFragment.startActivityForResult(intent, requestCode);
	    }
	    else
	    {
	        fragment.startActivityForResult(intent, requestCode);
	    }
	}

	public Activity getActivity()
	{
	    if (supportFragment != null)
	    {
	        return supportFragment.getActivity();
	    }
	    else
	    {
	        return fragment.getActivity();
	    }
	}
}
