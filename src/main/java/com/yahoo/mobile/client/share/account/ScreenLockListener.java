/*
 * Lets the host supply and receive the primary-lock and screen-lock enabled flags.
 */
package com.yahoo.mobile.client.share.account;

public interface ScreenLockListener {
    void setPrimaryLockEnabled(boolean flag);

    void setScreenLockEnabled(boolean flag);

    boolean isPrimaryLockEnabled();

    boolean isScreenLockEnabled();
}
