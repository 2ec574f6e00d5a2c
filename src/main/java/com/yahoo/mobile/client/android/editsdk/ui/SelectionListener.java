package com.yahoo.mobile.client.android.editsdk.ui;

public interface SelectionListener
{
    /**
     * Callback carrying an item index and its offset.
     */
    void onOffsetChanged(int index, int offset);
}
