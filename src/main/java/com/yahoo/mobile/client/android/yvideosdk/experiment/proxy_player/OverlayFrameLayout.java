/*
 * Declares a FrameLayout subclass with no behavior of its own and only a protected constructor, so
 * instances come from subclasses or this package.
 */
package com.yahoo.mobile.client.android.yvideosdk.experiment.proxy_player;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
  public class OverlayFrameLayout extends FrameLayout {
          private static final String TAG = OverlayFrameLayout.class.getSimpleName();

          protected OverlayFrameLayout() {
            super(null);
          }

        }
