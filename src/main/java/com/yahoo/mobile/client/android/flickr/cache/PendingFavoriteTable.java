/*
 * Stores queued favorite changes in the pendingFavorites table and rebuilds them on read.
 * writeEntry refuses an empty photo id and stores both enum values by name. readFavorite needs a
 * photo id, both enums and a positive _ID, and gives null otherwise.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import static com.yahoo.mobile.client.android.flickr.util.TextUtil.trimToNull;

import android.database.Cursor;

import java.util.Date;

public final class PendingFavoriteTable extends Table {
  public PendingFavoriteTable(PendingDatabase database) {
    // The two photoGp columns default to null, so rows without those values hold null.
    super(database, "pendingFavorites",
        new String[] {
            "_ID integer primary key",
            "photoId text",
            "photoGpOwner text default null",
            "photoGpCode text default null",
            "date integer",
            "flavor text",
            "op text"
          }
    );
    m_database = database;
  }
  
  @Override
  protected final boolean writeEntry(PendingEntry entry) {
    PendingFavoriteEntry pendingFavoriteEntry = (PendingFavoriteEntry) entry;
    LikeEvent favoriteOp = pendingFavoriteEntry.favorite;
    
    String photoId = favoriteOp.getPhotoId();
    if (photoId.isEmpty()) {
      return false;
    }
    
    String photoGpOwner = favoriteOp.getPhotoGpOwner();
    String photoGpCode = favoriteOp.getPhotoGpCode();
    // Both kinds are written by enum name so valueOf can read them back.
    String flavor = favoriteOp.getFavoriteKind().toString();
    String operation = favoriteOp.getChangeKind().toString();
    
    // The order matches the insert's column list.
    Object[] bindArgs = new Object[] {
        entry.getEntryId(),
        photoId,
        photoGpOwner,
        photoGpCode,
        favoriteOp.getDate().getTime(),
        flavor,
        operation
      };
    m_database.database.execSQL(
        "insert into pendingFavorites (_ID, photoId, photoGpOwner, photoGpCode, date, flavor, op) values (?, ?, ?, ?, ?, ?, ?);",
        bindArgs);

    return true;
  }
  
  @Override
  protected final PendingEntry readEntry(Cursor cursor) {
    return readFavorite(cursor);
  }
  
  private static PendingFavoriteEntry readFavorite(Cursor cursor) {
    
    long id = cursor.getLong(cursor.getColumnIndex("_ID"));
    String photoId = trimToNull(cursor.getString(cursor.getColumnIndex("photoId")));
    String photoGpOwner = trimToNull(cursor.getString(cursor.getColumnIndex("photoGpOwner")));
    String photoGpCode = trimToNull(cursor.getString(cursor.getColumnIndex("photoGpCode")));
    Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
    
    ChangeKind operation = null;
    FavoriteKind flavor = null;
    // Both enums are parsed in one try. If op fails, flavor is never read, and either failure
    // leaves the row invalid.
    try {
      String operationText = cursor.getString(cursor.getColumnIndex("op"));
      operation = ChangeKind.valueOf(operationText);
      String flavorText = cursor.getString(cursor.getColumnIndex("flavor"));
      flavor = FavoriteKind.valueOf(flavorText);
    } catch (Exception e) {
    }
    
    PendingFavoriteEntry pendingFavoriteEntry = null;
    // Group owner and code may be null. The photo id, both kinds and a positive _ID are required.
    if (photoId != null && operation != null && flavor != null && id > 0) {
      pendingFavoriteEntry = new PendingFavoriteEntry(id, new LikeEvent(photoId, photoGpOwner, photoGpCode, flavor, date, operation));
    } else {
      new StringBuilder("Invalid entry in pendingFavorites for _ID: ").append(id);
    }
    return pendingFavoriteEntry;
  }
  
  private PendingDatabase m_database;
}
