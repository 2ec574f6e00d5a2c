/*
 * Provides a feed card that steps the user through positive and negative buttons spread over four
 * containers. The Swap listeners cross-fade from one container to the next, and the feedback
 * listeners report outcomes to a LoadCallbacks. All wiring happens once per created view holder,
 * and the listeners read the callback through the package-visible field, so binding has nothing to
 * do.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.ItemList;

/**
* Feed card that asks the user for rating feedback.
*/
public final class RatingAdapter implements CardAdapter {

    private final int position;
    private final ItemList client;
    /**
     * May be null; then the callback-guarded listeners skip both their animation and their report.
     */
    final LoadCallbacks callback;

    public RatingAdapter(ItemList client, int position, LoadCallbacks callback) {
        this.client = client;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public final void refresh() {
        // Inserts at this card's stored position through the list's editor and applies the edit at
        // once.
        client.getEditor().insert(position, 8, 0, -1).applyChanges();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate( R.layout.ratingcard, parent, false);
        final View pos_container_1 = root.findViewById(R.id.rating_container_1);
        final View neg_container_1 = root.findViewById(R.id.rating_container_2);
        final View pos_container_2 = root.findViewById(R.id.rating_container_3);
        final View neg_container_2 = root.findViewById(R.id.rating_container_4);
        // one-time setup buttons
        TextView txtV = root.findViewById(R.id.rating_pos_feedback_1);
        // First step: positive fades container 1 into container 2, negative fades it into
        // container 3, and neither reports to the callback.
        txtV.setOnClickListener(new SwapOnlyListener(this, pos_container_1, neg_container_1));
        txtV = root.findViewById(R.id.rating_neg_feedback_1);
        txtV.setOnClickListener(new SwapOnlyNegListener(this, pos_container_1, pos_container_2));
        txtV = root.findViewById(R.id.rating_pos_feedback_2);
        // From container 2, positive moves to container 4 and reports onLoadStarted; negative
        // reports onLoadFailed without animating.
        txtV.setOnClickListener(new SwapPosListener(this, neg_container_1, neg_container_2));
        txtV = root.findViewById(R.id.rating_neg_feedback_2);
        txtV.setOnClickListener(new NegFeedbackListener(this));
        txtV = root.findViewById(R.id.rating_pos_feedback_3);
        // From container 3, positive moves to container 4 and reports onLoadFinished; negative
        // also reports onLoadFailed.
        txtV.setOnClickListener(new SwapNegListener(this, pos_container_2, neg_container_2));
        txtV = root.findViewById(R.id.rating_neg_feedback_3);
        txtV.setOnClickListener(new PosFeedbackListener(this));
        return new EmptyViewHolder(root);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public final long getItemId(int position) {
        // The same fixed id is returned for any position.
        return 9539338364L;
    }

    @Override
    public final void onItemRemoved(int position) {

    }
}
