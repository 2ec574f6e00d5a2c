/*
 * Contract for a share destination: a display label, numeric type id, whether a password is
 * needed, whether activity updates are on, and a description line.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

interface AccountInterface {
    public String getType();
    public int getTypeID();
    public boolean isNeedPassword();
    public boolean isActivityUpdate();
    public CharSequence getDescription();
}
