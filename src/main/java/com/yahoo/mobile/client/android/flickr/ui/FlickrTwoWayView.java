/*
 * Subclass of TwoWayView that adds no behaviour; its three constructors pass their arguments
 * straight to the matching TwoWayView constructors, for code or layout inflation.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

import org.lucasr.twowayview.TwoWayView;

public class FlickrTwoWayView extends TwoWayView {

  public FlickrTwoWayView(Context context) {
    super(context);
  }

  public FlickrTwoWayView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FlickrTwoWayView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

}
