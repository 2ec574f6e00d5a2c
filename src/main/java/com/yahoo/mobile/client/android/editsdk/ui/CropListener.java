/*
 * Callback that receives the current CropQuad when a change to the crop rectangle is reported.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

public interface CropListener
{
    void onRectChanged(CropQuad crop);
}
