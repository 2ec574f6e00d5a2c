/*
 * Builds a list-style share dialog in which app targets fill a ListView and provider actions fill
 * a bar of equal-width buttons. onFinishInflate must run first, because it looks up the list and
 * the provider bar and sizes the inner dialog from the screen. setItems and setProviders both rely
 * on those views. With few items, or on platforms before Honeycomb, setItems switches off the
 * fling that slides the provider bar away and lets the dialog's height follow its content.
 */
package com.yahoo.android.sharing.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.yahoo.android.sharing.action.AppShareAction;
import com.yahoo.android.sharing.action.ShareAction;
import com.yahoo.android.sharing.adapter.ShareListAdapter;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

public class ShareDialogLayout extends LinearLayout implements ShareLayout {

    private ListView listView;

    private int dialogHeight;

    private int dialogWidth;

    LinearLayout providerLayer;

    /** Whether or not the fling action should be enabled for closing the drawer **/
    boolean flingEnabled = true;
    /**
     * Minimum vertical fling distance in pixels, read by DialogFlingListener.
     */
    int swipeThreshold;
    private DisplayMetrics metrics;

    public ShareDialogLayout(final Context context) {
        super(context);
        // Placeholder values; onFinishInflate replaces both with pixel sizes.
        dialogHeight = 9;
        dialogWidth = 9;
        metrics = getContext().getResources().getDisplayMetrics();
        // This converts 20 density-independent pixels to pixels with rounding; at 320 dpi it is
        // (int)(40 + 0.5) = 40.
        swipeThreshold = (int) (20 * metrics.densityDpi / 160f + 0.5);
    }

    public ShareDialogLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        dialogHeight = 9;
        dialogWidth = 9;
        metrics = getContext().getResources().getDisplayMetrics();
        swipeThreshold = (int) (20 * metrics.densityDpi / 160f + 0.5);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final LinearLayout shareProvidersHolder = (LinearLayout) findViewById(R.id.contentActionLayer);
        if (shareProvidersHolder != null) {
            providerLayer = shareProvidersHolder;
        }

        final ListView list = (ListView) findViewById(R.id.shareList);
        if (list != null) {
            listView = list;
        }

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        // The configured values are tenths of the screen size.
        dialogWidth = getResources().getInteger(R.integer.sharing_dialog_width);
        dialogHeight = getResources().getInteger(R.integer.sharing_dialog_height);

        final LinearLayout innerShareDialogLayout = (LinearLayout) findViewById(R.id.innerShareDialogLayout);
        // The configured values are tenths of the screen, and multiplying before dividing keeps
        // precision: 9 on a 1080 pixel wide screen gives 9 * 1080 / 10 = 972 pixels.
        dialogWidth = dialogWidth * width / 10;
        dialogHeight = dialogHeight * height / 10;
        
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);

        innerShareDialogLayout.setLayoutParams(layoutParams);
    }

    @Override
    public final void setItems(final List<AppShareAction> shareOptions, final ShareActionListener listener) {
        final ShareListAdapter mArrayAdapter = new ShareListAdapter(getContext(), R.layout.share_list_item, R.id.shareItemName, shareOptions);
        int starterAmount = shareOptions.size();

        final LinearLayout innerShareDialogLayout = (LinearLayout) findViewById(R.id.innerShareDialogLayout);
        // The fling animation uses AnimatorSet and ObjectAnimator, which exist only from Honeycomb
        // on, so older platforms never enable the fling.
        if (starterAmount < getResources().getInteger(R.integer.sharing_item_threshold) || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            flingEnabled = false;

            // The count check keeps repeated calls from stacking a second footer.
            if (listView.getFooterViewsCount() == 0) {
                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final LinearLayout footerLayout = (LinearLayout) inflater.inflate(R.layout.footer_layout, null);
                footerLayout.setEnabled(false);
                footerLayout.setOnClickListener(null);
                // The footer is added before setAdapter below, which older platform versions
                // require for footer views.
                listView.addFooterView(footerLayout);
            }

            // With few items the dialog keeps its computed width, but its height wraps the content
            // instead of taking a fixed fraction of the screen.
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT);
            innerShareDialogLayout.setLayoutParams(layoutParams);
        }

        listView.setAdapter(mArrayAdapter);

        if (listener != null) {
            listView.setOnItemClickListener(new DialogItemClickListener(this, listener));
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

            // Attach a fling listener to the whole list to slide the provider bar
            final ListView list = this.listView;
            // The fling detector is installed only when there are providers, since its only effect
            // is sliding the provider bar.
            final GestureDetector flingDetector = new GestureDetector(getContext(), new DialogFlingListener(this));

            list.setOnTouchListener(new DialogTouchListener(this, flingDetector));

            // A weight sum equal to the provider count, with each button at width 0 and weight 1,
            // splits the bar evenly, so three providers get a third each.
            providerLayer.setWeightSum(providers.size());
            for (ShareAction action : providers) {
                // The context must be set before getIcon and getLabel, which resolve resource ids
                // only when a context is present.
                action.setContext(getContext());

                final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with no parent leaves the view without layout params, so they are set
                // by hand below.
                final LinearLayout providerInflater = (LinearLayout) inflater.inflate(R.layout.service_provider_item, null);
                ((ImageView) providerInflater.findViewById(R.id.serviceProviderIcon)).setImageDrawable(action.getIcon());
                ((TextView) providerInflater.findViewById(R.id.serviceProviderLabel)).setText(action.getLabel());
                // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the bar accepts
                // it and honours the weight.
                providerInflater.setLayoutParams(new TableLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                providerLayer.addView(providerInflater);
                final LinearLayout thisLayer = (LinearLayout) providerInflater.findViewById(R.id.serviceProviderInnerLayout);
                if (listener != null) {
                    // The click target is the inner layout of each button, not the inflated root.
                    thisLayer.setOnClickListener(new DialogProviderClickListener(this, listener, action));
                }
            }
        } else {
            // With no providers the bar is removed from layout rather than left as empty space.
            providerLayer.setVisibility(View.GONE);
        }
    }
}
