/*
 * Keeps a process-wide map from font asset names to Typefaces, so each asset is created only once,
 * and reads one string attribute through the context's theme. loadTypeface checks the map first
 * and stores whatever it creates; getStyledString resolves ResourceAttrs.FIRST_ATTRS with the
 * given default style.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.ui.ResourceAttrs;

import java.util.HashMap;

public final class TypefaceCache {
  private static final HashMap<String, Typeface> TYPEFACE_CACHE = new HashMap<String, Typeface>();


  public static Typeface loadTypeface(Resources resources, String name) {
    if (name == null) {
      return null;
    }
    Typeface typeface = TYPEFACE_CACHE.get(name);
    if (typeface == null) {
      // Missing resources or assets give null, and that null is stored; because get then returns
      // null, the next call tries again.
      typeface = (resources == null||resources.getAssets()==null)?null:Typeface.createFromAsset(resources.getAssets(), name);
      TYPEFACE_CACHE.put(name, typeface);
    }
    return typeface;
  }

  public static String getStyledString(Context context, AttributeSet attrs,
                                       int defStyle) {
    // Returns the FIRST_ATTRS string from the themed attributes, or null when the context, attrs
    // or theme is missing.
    if (context == null || attrs == null) {
      return null;
    }
    String result = null;
    Resources.Theme theme = context.getTheme();
    if (theme != null) {
      // defStyle is passed as the default style attribute, and 0 means no default style resource.
      TypedArray attribs = theme.obtainStyledAttributes(attrs,
              ResourceAttrs.FIRST_ATTRS, defStyle, 0);
      if (attribs != null) {
        result = attribs.getString(ResourceAttrs.FIRST_ATTRS_INDEX);
      }
    }
    return result;
  }

}
