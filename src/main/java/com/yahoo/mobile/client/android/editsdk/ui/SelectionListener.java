/*
 * Callback that receives the newly selected index together with the previous one.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

public interface SelectionListener
{
    void onSelectionChanged(int index, int lastIndex);
}
