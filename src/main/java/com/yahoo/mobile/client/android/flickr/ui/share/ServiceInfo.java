/*
 * Value pair holding an icon resource id and a grid position for a share service.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

class ServiceInfo {
    public ServiceInfo(int iconId, int locationOrder) {
        mIconId = iconId;
        mLocationOrder = locationOrder;
    }
    public int mIconId;
    public int mLocationOrder; //row|column
}
