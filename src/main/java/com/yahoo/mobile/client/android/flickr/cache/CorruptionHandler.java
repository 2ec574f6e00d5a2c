/*
 * Android calls onCorruption when it finds the SQLite file corrupt. The handler then closes the
 * owning pending database and deletes its file.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class CorruptionHandler implements DatabaseErrorHandler {  
  CorruptionHandler(PendingDatabase pendingDatabase, File file) {
    m_pendingDatabase = pendingDatabase;
    m_file = file;
  }
  
  @Override
  public final void onCorruption(SQLiteDatabase database) {
    // Closing clears the owner's database reference before the file is removed.
    m_pendingDatabase.close();
    m_file.delete();
  }
  
  private PendingDatabase m_pendingDatabase;
  private File m_file;
}
