/*
 * Builds a grid-style share dialog in which app targets fill a GridView and provider actions fill
 * an evenly split bar, with each tap going to the share listener. onFinishInflate looks up the
 * grid and the bar, which setItems and setProviders need. The inner dialog keeps its size from
 * dimension resources unless that size plus padding overflows the screen or the device is in
 * landscape, and then it takes fractions of the screen. Unlike the list dialog, it has no fling or
 * footer handling.
 */
package com.yahoo.android.sharing.layout;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.yahoo.android.sharing.action.AppShareAction;
import com.yahoo.android.sharing.action.ShareAction;
import com.yahoo.android.sharing.adapter.ShareGridAdapter;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

public class ShareGridLayout extends LinearLayout implements ShareLayout {

    private int dialogHeight;
    private int dialogWidth;
    private GridView gridView;
    private LinearLayout providerLayer;

    public ShareGridLayout(final Context context) {
        super(context);
        // Placeholder tenths; onFinishInflate overwrites them only when it resizes the dialog.
        this.dialogHeight = 9;
        this.dialogWidth = 7;
    }

    public ShareGridLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.dialogHeight = 9;
        this.dialogWidth = 7;
    }

    @Override
    public final void setItems(final List<AppShareAction> shareOptions, final ShareActionListener listener) {
        final ShareGridAdapter mArrayAdapter = new ShareGridAdapter(getContext(), R.layout.share_grid_item, R.id.shareItemName, shareOptions);
        gridView.setAdapter(mArrayAdapter);
        if (listener != null) {
            // Without a listener the grid shows its items, but taps do nothing.
            gridView.setOnItemClickListener(new GridItemClickListener(this, listener));
        }
    }

    @Override
    public final void setTitle(final String title) {
        ((TextView) findViewById(R.id.shareTitleView)).setText(title);
    }

    @Override
    public final void setProviders(final List<ShareAction> providers, final ShareActionListener listener) {
        if (providers != null && !providers.isEmpty()) {
            providerLayer.setVisibility(View.VISIBLE);
            // Equal weights against a sum of the provider count give each button the same share of
            // the bar's width.
            providerLayer.setWeightSum(providers.size());
            for (ShareAction action : providers) {
                // Setting the context first lets getIcon and getLabel resolve icons and labels
                // given as resource ids.
                action.setContext(getContext());

                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout providerInflater = (LinearLayout) inflater.inflate(R.layout.service_provider_item, null);
                ((ImageView) providerInflater.findViewById(R.id.serviceProviderIcon)).setImageDrawable(action.getIcon());
                ((TextView) providerInflater.findViewById(R.id.serviceProviderLabel)).setText(action.getLabel());
                providerInflater.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                providerLayer.addView(providerInflater);
                final LinearLayout thisLayer = (LinearLayout) providerInflater.findViewById(R.id.serviceProviderInnerLayout);
                if (listener != null) {
                    thisLayer.setOnClickListener(new GridProviderClickListener(this, listener, action));
                }
            }
        } else {
            // Without providers the bar is hidden and takes no space.
            providerLayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final LinearLayout shareProvidersHolder = (LinearLayout) findViewById(R.id.contentActionLayer);
        if (shareProvidersHolder != null) {
            providerLayer = shareProvidersHolder;
        }

        final GridView grid = (GridView) findViewById(R.id.appGrid);
        if (grid != null) {
            gridView = grid;
        }

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        // If the default dialog size plus padding doesn't fit the screen, or the device is in
        // landscape, size the dialog from the screen dimensions instead.

        final int basePadding = getContext().getResources().getDimensionPixelSize(R.dimen.shareBasePadding);

        // Padding is added once to each dimension; an inner width of 600 pixels with 24 pixels of
        // padding needs 624, so a 600 pixel wide screen triggers the resize.
        final int totalHeight = getContext().getResources().getDimensionPixelSize(R.dimen.innerDialogHeight) + basePadding;
        final int totalWidth = getContext().getResources().getDimensionPixelSize(R.dimen.innerDialogWidth) + basePadding;
        // Landscape always resizes, even when the default size would fit.
        if (totalWidth > width || totalHeight > height || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The configured values are tenths of the screen size.
            dialogWidth = getResources().getInteger(R.integer.sharing_grid_dialog_width);
            dialogHeight = getResources().getInteger(R.integer.sharing_grid_dialog_height);

            final LinearLayout innerShareDialogLayout = (LinearLayout) findViewById(R.id.innerShareDialogLayout);
            // The resource integers are tenths, so 7 on a 1000 pixel wide screen gives 7 * 1000 /
            // 10 = 700 pixels.
            dialogWidth = dialogWidth * width / 10;
            dialogHeight = dialogHeight * height / 10;

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);

            innerShareDialogLayout.setLayoutParams(layoutParams);
        }
    }
}
