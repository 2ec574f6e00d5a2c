/*
 * Receives the account email found by InstalledAppsCheckTask, which may be null.
 */
package com.yahoo.mobile.client.android.libs.feedback;

/** Takes the email address of the signed-in account. */
interface EmailCallback {
    void setUserEmail(String email);
}
