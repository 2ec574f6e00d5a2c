/*
 * Three sync states: first sync, normal sync, or no sync needed.
 */
package com.yahoo.platform.mobile.crt.service.push;

enum SyncNeeded {
    FIRST_SYNC_NEEDED,
    NORMAL_SYNC_NEEDED,
    NO_SYNC_NEEDED;
}
