/*
 * Stores queued group membership requests in the pendingGroupMembership table and rebuilds them on
 * read. Two request flags are saved as 0 or 1 integers in the rulesAccepted and deletePhotos
 * columns. readMembership hands them back to the constructor in the same positions.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static com.yahoo.mobile.client.android.flickr.util.TextUtil.trimToNull;

import android.database.Cursor;

import java.util.Date;

public final class PendingMembershipTable extends Table {
  public PendingMembershipTable(PendingDatabase database) {
    super(database, "pendingGroupMembership",
        new String[] {
            "_ID integer primary key",
            "groupId text",
            "date integer",
            "op text",
            "rulesAccepted integer",
            "message text",
            "deletePhotos integer"
          }
    );
    m_database = database;
  }
  
  @Override
  protected final boolean writeEntry(PendingEntry entry) {
    PendingMembershipEntry pendingMembershipEntry = (PendingMembershipEntry) entry;
    GroupMembershipRequest membershipOp = pendingMembershipEntry.membership;
    
    String groupId = membershipOp.getGroupId();
    // An empty group id is refused, and nothing is written.
    if (groupId.isEmpty()) {
      return false;
    }
    
    String operation = membershipOp.getAction().toString();
    // isPublic fills rulesAccepted and isModerated fills deletePhotos. readMembership passes them
    // back in those positions, so the two sides must change together.
    int rulesAccepted = membershipOp.isPublic() ? 1 : 0;
    String message = membershipOp.getMessage();
    int deleteMedia = membershipOp.isModerated() ? 1 : 0;
    
    Object[] bindArgs = new Object[] {
        entry.getEntryId(),
        groupId,
        membershipOp.getDate().getTime(),
        operation,
        rulesAccepted,
        message,
        deleteMedia
      };
    m_database.database.execSQL(
        "insert into pendingGroupMembership (_ID, groupId, date, op, rulesAccepted, message, deletePhotos) values (?, ?, ?, ?, ?, ?, ?);",
        bindArgs);

    return true;
  }
  
  @Override
  protected final PendingEntry readEntry(Cursor cursor) {
    return readMembership(cursor);
  }
  
  private static PendingMembershipEntry readMembership(Cursor cursor) {
    long id = cursor.getLong(cursor.getColumnIndex("_ID"));
    String groupId = trimToNull(cursor.getString(cursor.getColumnIndex("groupId")));
    Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
    boolean rulesAccepted = cursor.getInt(cursor.getColumnIndex("rulesAccepted")) != 0;
    // The message is optional and may read back as null.
    String message = trimToNull(cursor.getString(cursor.getColumnIndex("message")));
    boolean deleteMedia = cursor.getInt(cursor.getColumnIndex("deletePhotos")) != 0;
    
    MembershipAction operation = null;
    try {
      String operationText = cursor.getString(cursor.getColumnIndex("op"));
      operation = MembershipAction.valueOf(operationText);
    } catch (Exception e) {
    }
    
    PendingMembershipEntry pendingMembershipEntry = null;
    // A group id, a known action and a positive _ID are required. Any other row yields null.
    if (groupId != null && operation != null && id > 0) {
      pendingMembershipEntry = new PendingMembershipEntry(id, new GroupMembershipRequest(groupId, operation, date, rulesAccepted, message, deleteMedia));
    } else {
      new StringBuilder("Invalid entry in pendingGroupMembership for _ID: ").append(id);
    }
    return pendingMembershipEntry;
  }
  
  private PendingDatabase m_database;
}
