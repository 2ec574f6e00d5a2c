/*
 * Lets a FrameLayout clip its drawing to a rectangle on every API level. From Jelly Bean MR2 on,
 * clip bounds go to the platform's own support. On older versions they are kept in a private Rect
 * and applied to the canvas in draw. setClipBounds writes that field, getClipBounds reads it and
 * draw uses it, so all three must agree on which API level uses the field.
 */
package com.yahoo.mobile.client.android.yvideosdk.experiment.proxy_player;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

public class ActualViewWrapper<ViewType extends FrameLayout> extends FrameLayout {
          /**
           * Acts as a switch for setVisibility: while it holds -1 the call reaches the view, and
           * any other value makes the call only record the requested visibility.
           */
          private int visibility = -1;
          /**
           * Clip rectangle used only below Jelly Bean MR2, where null means no clipping;
           * setClipBounds copies into it and getClipBounds hands out a copy, so outside code never
           * holds this instance.
           */
          private Rect clipBounds;

          @Override
          public void setVisibility(int aVisibility) {
            if (visibility == -1) {
              super.setVisibility(aVisibility);
            } else {
              visibility = aVisibility;
            }
          }

          @Override
          public void draw(@NonNull final Canvas canvas) {
            // Newer versions already clip through super.setClipBounds, so clipping the canvas here
            // is needed only on older ones.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) && clipBounds != null) {
              canvas.clipRect(clipBounds);
            }
            super.draw(canvas);
          }

          @SuppressLint("NewApi")
          @Override
          public void setClipBounds(final Rect aClipBounds) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
              super.setClipBounds(aClipBounds);
              return;
            }

            if (aClipBounds != null) {
              // An equal rectangle changes nothing, so returning early avoids a redraw.
              if (aClipBounds.equals(clipBounds)) {
                return;
              }
              if (clipBounds == null) {
                invalidate();
                clipBounds = new Rect(aClipBounds);
              } else {
                // Invalidates the union of the old and new rectangles so both the area leaving and
                // the area entering the clip are redrawn; e.g. old (0,0,100,100) and new
                // (50,50,200,150) redraw (0,0,200,150).
                invalidate(
                  Math.min(clipBounds.left, aClipBounds.left),
                  Math.min(clipBounds.top, aClipBounds.top),
                  Math.max(clipBounds.right, aClipBounds.right),
                  Math.max(clipBounds.bottom, aClipBounds.bottom)
                );
                clipBounds.set(aClipBounds);
              }
            } else {
              if (clipBounds != null) {
                invalidate();
                clipBounds = null;
              }
            }
          }

          @Override
          public Rect getClipBounds() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
              return super.getClipBounds();
            } else {
              // Returns a copy so callers cannot change the stored bounds.
              return clipBounds != null ? new Rect(clipBounds) : null;
            }
          }

          protected ActualViewWrapper() {
            super(null);
          }
        }
