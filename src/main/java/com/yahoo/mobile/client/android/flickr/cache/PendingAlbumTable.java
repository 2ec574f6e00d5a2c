/*
 * Stores queued album operations as rows of the pendingAlbums table and rebuilds them on read.
 * writeEntry flattens an AlbumOperation into nine bound columns, and readAlbum reverses that and
 * returns null for rows it cannot rebuild. The two update methods patch the album id or the photo
 * payload of rows already written. All SQL runs on the SQLiteDatabase held by the shared
 * PendingDatabase.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static com.yahoo.mobile.client.android.flickr.util.TextUtil.trimToNull;

import android.database.Cursor;

import java.util.Date;
import java.util.List;

public final class PendingAlbumTable extends Table {  
  public PendingAlbumTable(PendingDatabase database) {
    super(database, "pendingAlbums",
        new String[] {
            "_ID integer primary key",
            "date integer",
            "op text",
            "albumId text",
            "parentTitle text",
            "title text",
            "description text",
            "primaryPhotoId text",
            "photoIds text"
          }
    );
    m_database = database;
  }
  
  @Override
  protected final boolean writeEntry(PendingEntry entry) {
    PendingAlbumEntry pendingAlbumEntry = (PendingAlbumEntry) entry;
    AlbumOperation albumOp = pendingAlbumEntry.getAlbum();

    // The enum name is stored as text so readAlbum can restore it with valueOf. Renaming an
    // AlbumOperationType constant makes rows already stored unreadable.
    String operation = albumOp.getType().toString();
    // The payload goes into the primaryPhotoId column as JSON from toJson: the upload reference
    // when one is set, otherwise the Flickr id string.
    String payload = PendingDatabase.toJson(albumOp.getPayloadString(), albumOp.getUploadPayload());
    String photoIds = PendingDatabase.joinIds(albumOp.getPhotoIds());
    
    // The order must match the insert's column list. The source album id fills parentTitle, and
    // the JSON payload fills primaryPhotoId.
    Object[] bindArgs = new Object[] {
        entry.getEntryId(),
        albumOp.getDate().getTime(),
        operation,
        albumOp.getAlbumId(),
        albumOp.getSourceAlbumId(),
        albumOp.getTitle(),
        albumOp.getDescription(),
        payload,
        photoIds
      };
    m_database.database.execSQL(
        "insert into pendingAlbums (_ID, date, op, albumId, parentTitle, title, description, primaryPhotoId, photoIds) values (?, ?, ?, ?,  ?, ?, ?, ?,  ?);",
        bindArgs);

    return true;
  }
  
  @Override
  protected final PendingEntry readEntry(Cursor cursor) {
    return readAlbum(cursor);
  }
  
  private static PendingAlbumEntry readAlbum(Cursor cursor) {
    
    long id = cursor.getLong(cursor.getColumnIndex("_ID"));
    Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
    
    // A missing or unknown op text leaves type null, which marks the row invalid below instead of
    // throwing.
    AlbumOperationType type = null;
    try {
      String operation = cursor.getString(cursor.getColumnIndex("op"));
      type = AlbumOperationType.valueOf(operation);
    } catch (Exception e) {
    }
    
    String albumId = trimToNull(cursor.getString(cursor.getColumnIndex("albumId")));
    String parentTitle = trimToNull(cursor.getString(cursor.getColumnIndex("parentTitle")));
    String title = trimToNull(cursor.getString(cursor.getColumnIndex("title")));
    String description = trimToNull(cursor.getString(cursor.getColumnIndex("description")));
    // Comes back as a String id, a PhotoReference or null.
    Object payloadValue = PendingDatabase.fromJson(trimToNull(cursor.getString(cursor.getColumnIndex("primaryPhotoId"))));
    // A stored "a,b" splits back into [a, b]. A null text gives a null list.
    List<String> photoIds = PendingDatabase.splitIds(trimToNull(cursor.getString(cursor.getColumnIndex("photoIds"))));
  
    PendingAlbumEntry pendingAlbumEntry = null;
    // A row needs a known type and a positive _ID. Any other row yields null, which is what the
    // caller receives.
    if (type != null && id > 0) {
      pendingAlbumEntry = new PendingAlbumEntry(id, new AlbumOperation(date, type, albumId, parentTitle, title, description, payloadValue, photoIds));
    } else {
      new StringBuilder("Invalid entry in pendingAlbums for _ID: ").append(id);
    }
    return pendingAlbumEntry;
  }
  
  /**
   * Writes each entry's album id into its row inside one transaction. Returns true only if every
   * entry had a positive id and a non-empty album id and no statement threw.
   */
  public final boolean updateAlbumIds(List<PendingAlbumEntry> entries) {
    boolean status = false;
    // With the database closed or never opened, nothing is written and false is returned.
    if (m_database.database != null) {
      try {
        m_database.database.beginTransaction();
        
        status = true;
        // A bad entry is skipped and only clears status. The transaction is still marked
        // successful, so the other entries' updates are kept.
        for (PendingAlbumEntry entry : entries) {
          String albumId = entry.getAlbum().getAlbumId();
          if (entry.getEntryId() > 0 && albumId != null && !albumId.isEmpty()) {
            m_database.database.execSQL(
                "update pendingAlbums set albumId=? where _ID = ?;",
                new Object[] {albumId, entry.getEntryId()});
          } else {
            status = false;
          }
        }
        
        m_database.database.setTransactionSuccessful();
      } catch (Exception e) {
        // A thrown statement skips setTransactionSuccessful, so endTransaction rolls back every
        // update from this call.
        status = false;
      } finally {
        m_database.database.endTransaction();
      }
    }
    return status;
  }
  
  /**
   * Rewrites only the JSON payload column of a row already written. An entry id of 0 or less, a
   * closed database or an SQL error gives false.
   */
  public final boolean updatePrimaryPhoto(PendingAlbumEntry entry) {
    boolean status = false;
    if (m_database.database != null) {
      try {
        if (entry.getEntryId() > 0) {
          AlbumOperation albumOp = entry.getAlbum();
          m_database.database.execSQL(
              "update pendingAlbums set primaryPhotoId=? where _ID = ?;",
              new Object[] {PendingDatabase.toJson(albumOp.getPayloadString(), albumOp.getUploadPayload()), entry.getEntryId()});
          status= true;
        }
      } catch (Exception e) {
      }
    }
    return status;
  }
    
  private PendingDatabase m_database;
}
