/*
 * Passed to performAction to pick which membership change to request.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

/** What the header asks of the group: join, join by invitation, or leave. */
enum GroupAction {
    JoinGroup, JoinInviteGroup, LeaveGroup
}
