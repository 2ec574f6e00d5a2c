/*
 * A plain View that stands in for an ActualViewWrapper and forwards its visibility, layout size
 * and padding to it, so the wrapper follows this placeholder's state. The wrapper is given once at
 * construction, and each forwarding call reaches it directly after the view's own handling.
 */
package com.yahoo.mobile.client.android.yvideosdk.experiment.proxy_player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class ProxyView<ViewType extends FrameLayout> extends View {
          private static final String TAG = ProxyView.class.getSimpleName();

          /**
           * Last visibility seen from either setVisibility or onVisibilityChanged.
           */
          private int visibility = View.VISIBLE;
          private ActualViewWrapper<ViewType> wrapper;
          private ViewGroup.LayoutParams layoutParams;

          public ProxyView(@NonNull final Context context, @NonNull final ActualViewWrapper<ViewType> aWrapper) {
            super(context);
            wrapper = aWrapper;
          }

          /**
           * Checks this class's own layoutParams field, not the params held by the View itself.
           */
          public final boolean hasLayoutParams() {
            return layoutParams != null;
          }

          @Override
          protected void onVisibilityChanged(@NonNull final View changedView, final int aVisibility) {
            super.onVisibilityChanged(changedView, aVisibility);

            // Visibility changes that come from an ancestor also reach the wrapper, not only
            // direct setVisibility calls.
            wrapper.setVisibility(aVisibility);
            visibility = aVisibility;
          }

          @Override
          public void setVisibility(final int aVisibility) {
            super.setVisibility(aVisibility);
            wrapper.setVisibility(aVisibility);
            visibility = aVisibility;
          }

          @Override
          public void setLayoutParams(final ViewGroup.LayoutParams aLayoutParams) {
            super.setLayoutParams(aLayoutParams);
            if (!hasLayoutParams()) {
              // Only width and height are copied into new FrameLayout params for the wrapper, so
              // margins and gravity are not passed on; aLayoutParams must be non-null for these
              // reads.
              wrapper.setLayoutParams(new FrameLayout.LayoutParams(aLayoutParams.width, aLayoutParams.height));
            }
          }

          @Override
          public void setPadding(final int start, final int top, final int end, final int bottom) {
            super.setPadding(start, top, end, bottom);
            // Padding is mirrored so the wrapper's content insets match the placeholder's.
            wrapper.setPadding(start, top, end, bottom);
          }

          @Override
          protected void onConfigurationChanged(final Configuration newConfig) {
            super.onConfigurationChanged(newConfig);

            if (hasLayoutParams()) {
              ActualViewWrapper<ViewType> viewWrapper = wrapper;
            }
          }


          @Override
          protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            if (hasLayoutParams()) {
              ActualViewWrapper<ViewType> wrapperConfirmed = wrapper;
            }
          }

        }
