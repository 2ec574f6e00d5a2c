/*
 * Supplies the single find-friends invite card in the feed. The share type set through
 * setShareType picks the title and icon at bind time. The card's share and cancel buttons report
 * through the InviteListener, via small click listeners that read this adapter's listener field.
 * Refresh writes the card's row into the shared ItemList under its group id.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.CardViewType;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCardType;
import com.yahoo.mobile.client.android.flickr.util.ItemList;

/** Card adapter for the invite (find friends) card in the feed.
 *
 */
public final class InviteCardAdapter implements CardAdapter {

    private final ItemList session;
    private final int groupId;
    /**
     * Package-visible so the click listeners can read it; it may be null, and then taps are
     * ignored.
     */
    final InviteListener listener;
    private final TelemetryScreen settings;

    /**
     * Stays NONE until set, which binds the generic title with no icon.
     */
    private FindFriendsCardType shareType = FindFriendsCardType.NONE;

    public InviteCardAdapter(ItemList editor, int groupId, TelemetryScreen settings, InviteListener listener) {
        this.session = editor;
        this.groupId = groupId;
        this.listener = listener;
        this.settings = settings;
    }

    public final void setShareType(FindFriendsCardType type) {
        this.shareType = type;
    }

    @Override
    public final long getItemId(int position) {
        // The id follows the current share type, so setting a different type changes the card's
        // id.
        return shareType.hashCode();
    }

    @Override
    public final void refresh() {
        // One insert under this adapter's group id, applied at once.
        session.getEditor()
                .insert(groupId, 4, 0, -1)
                .applyChanges();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int titleRes;
        // -1 means no icon; only the three named share types set one, and the check below hides
        // the icon view otherwise.
        int iconRes = -1;
        switch (shareType) {
            case FACEBOOK:
                titleRes = R.string.invite_card_action_fb;
                iconRes = R.drawable.icn_find_friends_fb;
                break;
            case TWITTER:
                titleRes = R.string.invite_card_action_twitter;
                iconRes = R.drawable.icn_find_friends_twitter;
                break;
            case CONTACTS:
                titleRes = R.string.invite_card_action_contacts;
                iconRes = R.drawable.icn_find_friends_contacts;
                break;
            default:
                titleRes = R.string.invite_card_action;
                break;
        }
        InviteViewHolder vh = (InviteViewHolder) holder;
        vh.titleView.setText(titleRes);
        // Both branches are needed because a recycled holder may still be hidden or may show
        // another type's icon.
        if (iconRes == -1) {
            vh.iconView.setVisibility(View.GONE);
        } else {
            vh.iconView.setVisibility(View.VISIBLE);
            vh.iconView.setImageResource(iconRes);
        }
        // Log that the card was shown
        AnalyticsTracker.logFeedCard(settings, CardViewType.INVITE);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.invitecard_layout, parent, false);
        TextView titleView = (TextView) view.findViewById(R.id.invite_share_action_button);
        titleView.setOnClickListener(new InviteShareClickListener(this));

        View cancelButton = view.findViewById(R.id.invite_share_cancel);
        cancelButton.setOnClickListener(new InviteCancelClickListener(this));

        ImageView iconView = (ImageView) view.findViewById(R.id.invite_share_icon);
        return new InviteViewHolder(view, titleView, iconView);
    }

    @Override
    public final void onItemRemoved(int position) {
    }
}
