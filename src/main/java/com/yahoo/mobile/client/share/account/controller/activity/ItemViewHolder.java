/*
 * Binds one account-info item row and reports taps. bind copies the item's title and description
 * into the views and keeps its auth level and href. The row's click handler logs an analytics
 * event with the title, then passes those two values to the listener.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.model.AccountItem;
import com.yahoo.mobile.client.share.account.util.EventLogger;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final AccountInfoItemListener listener;
    private final TextView titleView;
    private final TextView subtitleView;
    /**
     * Null until bind is called; it holds the item's auth level, later sent to the listener as the
     * item type.
     */
    private String itemType;
    /**
     * Holds the item's href, sent to the listener as the identifier.
     */
    private String itemId;

    public ItemViewHolder(View itemView, AccountInfoItemListener listener) {
        super(itemView);
        // The whole row is the click target, not only the title or subtitle.
        itemView.setOnClickListener(this);
        titleView = (TextView) itemView.findViewById(R.id.account_info_item_title);
        subtitleView = (TextView) itemView.findViewById(R.id.account_info_item_subtitle);
        this.listener = listener;
    }

    public final void bind(AccountItem item) {
        titleView.setText(item.getTitle());
        // Content description is the title followed by the localized button suffix, so
        // accessibility services read the row as a button.
        titleView.setContentDescription(
                item.getTitle() + itemView.getContext().getString(R.string.account_accessibility_button));
        subtitleView.setText(item.getDescription());
        itemId = item.getHref();
        itemType = item.getAuthLevel();
    }

    @Override
    public final void onClick(View v) {
        AnalyticsParams params = new AnalyticsParams();
        // The logged reason is the title text shown on screen, read back from the view.
        params.put("reason", titleView.getText());
        EventLogger.logEvent("asdk_account_info_item_tap", true, params);
        listener.onItemTapped(itemType, itemId);
    }
}
