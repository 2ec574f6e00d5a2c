/*
 * A horizontal badge holding two inflated labels: a live label that is shown and a view-count
 * label that is hidden. Every constructor calls initViews, so each instance gets the same two
 * children in that order.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public class LiveBadgeView extends LinearLayout {

    private TextView liveLabel;
    private TextView viewCountLabel;
    public LiveBadgeView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public LiveBadgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveBadgeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveBadgeView(@NonNull Context context, @Nullable AttributeSet attrs,
                         @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        // Inflated with this view as root but not attached, so the layout parameters from each
        // layout file are built for this LinearLayout; addView below then attaches the labels.
        liveLabel = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_live_badge, this, false);
        viewCountLabel = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_count_badge, this, false);

        liveLabel.setVisibility(VISIBLE);
        // GONE takes no space, so the badge is only as wide as the live label until the count
        // label is shown.
        viewCountLabel.setVisibility(GONE);

        this.addView(liveLabel);
        this.addView(viewCountLabel);
    }

    /**
     * Both window callbacks only pass through to the base class.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
