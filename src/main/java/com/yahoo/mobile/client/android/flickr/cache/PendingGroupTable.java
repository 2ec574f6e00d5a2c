/*
 * Stores queued group operations in the pendingGroups table and rebuilds them on read, and
 * updateGroupPhoto rewrites the payload of a stored row. The photoId column carries the JSON
 * payload from PendingDatabase.toJson rather than a bare id.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static com.yahoo.mobile.client.android.flickr.util.TextUtil.trimToNull;

import android.database.Cursor;

import java.util.Date;

public final class PendingGroupTable extends Table {  
  public PendingGroupTable(PendingDatabase database) {
    super(database, "pendingGroups",
        new String[] {
            "_ID integer primary key",
            "date integer",
            "op text",
            "groupId text",
            "photoId text"
          }
    );
    m_database = database;
  }
  
  @Override
  protected final boolean writeEntry(PendingEntry entry) {
    GroupOp groupOp = ((PendingGroupEntry) entry).getGroup();

    String operation = groupOp.getType().toString();
    // An upload reference wins over the string payload, as toJson shows.
    String payload = PendingDatabase.toJson(groupOp.getStringPayload(), groupOp.getUploadPayload());
    // The value from getPhotoId fills the groupId column, and the JSON payload fills photoId,
    // following the insert's column list.
    Object[] bindArgs = new Object[] {
        entry.getEntryId(),
        groupOp.getDate().getTime(),
        operation,
        groupOp.getPhotoId(),
        payload
      };
    m_database.database.execSQL(
        "insert into pendingGroups (_ID, date, op, groupId, photoId) values (?, ?, ?, ?,  ?);",
        bindArgs);

    return true;
  }
  
  @Override
  protected final PendingEntry readEntry(Cursor cursor) {
    return readGroup(cursor);
  }
  
  private static PendingGroupEntry readGroup(Cursor cursor) {
    
    long id = cursor.getLong(cursor.getColumnIndex("_ID"));
    Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
    
    GroupOpType type = null;
    try {
      // A null op text makes valueOf throw, which is caught and leaves type null.
      String operation = trimToNull(cursor.getString(cursor.getColumnIndex("op")));
      type = GroupOpType.valueOf(operation);
    } catch (Exception e) {
    }

    String groupId = trimToNull(cursor.getString(cursor.getColumnIndex("groupId")));
    // Comes back as a String id, a PhotoReference or null. A null result does not make the row
    // invalid.
    Object eventId = PendingDatabase.fromJson(trimToNull(cursor.getString(cursor.getColumnIndex("photoId"))));
    
    PendingGroupEntry pendingGroupEntry = null;
    // Only the type and a positive _ID are checked, so the group id and payload may be null.
    if (type != null && id > 0) {
      pendingGroupEntry = new PendingGroupEntry(id, new GroupOp(date, type, groupId, eventId));
    } else {
      new StringBuilder("Invalid entry in pendingGroups for _ID: ").append(id);
    }

    return pendingGroupEntry;
  }
  
  /**
   * Returns true once the update has run for a positive _ID. A closed database, an id of 0 or
   * less, or an SQL error gives false.
   */
  public final boolean updateGroupPhoto(PendingGroupEntry entry) {
    boolean status = false;
    if (m_database.database != null) {
      try {
        if (entry.getEntryId() > 0) {
          GroupOp groupOp = entry.getGroup();
          m_database.database.execSQL(
              "update pendingGroups set photoId=? where _ID = ?;",
              new Object[] {PendingDatabase.toJson(groupOp.getStringPayload(), groupOp.getUploadPayload()), entry.getEntryId()});
          status = true;
        }
      } catch (Exception e) {
      }
    }
    return status;
  }
  
  private PendingDatabase m_database;
}
