/*
 * Callback that receives the adapter position of a clicked row.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

public interface OnPositionClickListener {

    void onPositionClick(int position);
}
