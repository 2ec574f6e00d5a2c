/*
 * Stores queued contact operations in the pendingContacts table and rebuilds them on read.
 * writeEntry refuses an empty user id and saves the operation type as its enum name and the three
 * flags as 0 or 1. readContact reverses this and returns null for rows it cannot rebuild.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static com.yahoo.mobile.client.android.flickr.util.TextUtil.trimToNull;

import android.database.Cursor;

import java.util.Date;

public final class PendingContactTable extends Table {
  public PendingContactTable(PendingDatabase database) {
    super(database, "pendingContacts",
        new String[] {
            "_ID integer primary key",
            "userId text",
            "date integer",
            "op text",
            "isFriend integer",
            "isFamily integer",
            "isSilent integer"
          }
    );
    m_database = database;
  }
  
  @Override
  protected final boolean writeEntry(PendingEntry entry) {
    PendingContactEntry pendingContactEntry = (PendingContactEntry) entry;
    ContactOperation contactOp = pendingContactEntry.contact;
    
    String userId = contactOp.getUserId();
    // An empty user id is refused without writing, and false is returned.
    if (userId.isEmpty()) {
      return false;
    }
    
    // Stored as the enum constant name so that valueOf can restore it on read.
    String operation = contactOp.getType().toString();
    // SQLite has no boolean type, so the flags are kept as integers. Any nonzero value reads back
    // as true.
    int friend = contactOp.isFriend() ? 1 : 0;
    int family = contactOp.isFamily() ? 1 : 0;
    int silent = contactOp.isSilent() ? 1 : 0;
    
    // The order follows the insert's column list.
    Object[] bindArgs = new Object[] {
        entry.getEntryId(),
        userId,
        contactOp.getDate().getTime(),
        operation,
        friend,
        family,
        silent
      };
    m_database.database.execSQL(
        "insert into pendingContacts (_ID, userId, date, op, isFriend, isFamily, isSilent) values (?, ?, ?, ?, ?, ?, ?);",
        bindArgs);

    return true;
  }
  
  @Override
  protected final PendingEntry readEntry(Cursor cursor) {
    return readContact(cursor);
  }
  
  private static PendingContactEntry readContact(Cursor cursor) {
    
    long id = cursor.getLong(cursor.getColumnIndex("_ID"));
    String username = trimToNull(cursor.getString(cursor.getColumnIndex("userId")));
    Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
    
    // Unknown or missing op text leaves type null, which turns the row invalid rather than
    // throwing.
    RelationshipType type = null;
    try {
      String operation = cursor.getString(cursor.getColumnIndex("op"));
      type = RelationshipType.valueOf(operation);
    } catch (Exception e) {
    }

    boolean friend = cursor.getInt(cursor.getColumnIndex("isFriend")) != 0;
    boolean family = cursor.getInt(cursor.getColumnIndex("isFamily")) != 0;
    boolean silent = cursor.getInt(cursor.getColumnIndex("isSilent")) != 0;

    PendingContactEntry pendingContactEntry = null;
    // A row needs a user id, a known type and a positive _ID. For example, a row with _ID 0 yields
    // null.
    if (username != null && type != null && id > 0) {
      pendingContactEntry = new PendingContactEntry(id, new ContactOperation(type, date, username, friend, family, silent));
    } else {
      new StringBuilder("Invalid entry in pendingContacts for _ID: ").append(id);
    }
    return pendingContactEntry;
  }
  
  private PendingDatabase m_database;
}
