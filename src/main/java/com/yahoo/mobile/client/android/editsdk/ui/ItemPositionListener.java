/*
 * Callback that reports an angle for the child at the given index.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

public interface ItemPositionListener
{
    void onAngleChanged(int childIndex, double angle);
}
