/*
 * Contract each feed card type implements so a shared RecyclerView host can create, bind,
 * identify, refresh and remove its items by position.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/** Generic interface for Flickr feed cards.
 *
 */
public interface CardAdapter {
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);
    void onItemRemoved(int position);
    void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
    void refresh();
    long getItemId(int position);
}
