/*
 * Opens one SQLite file that queues pending operations and owns one Table object per kind of
 * operation, all sharing its database handle. The constructor opens the file with a handler that
 * closes and deletes it on corruption. Then, inside one transaction, it drops every table when
 * asked to ignore previous data and creates any missing tables. On any failure the handle is left
 * null. The static helpers convert id lists and photo payloads to and from the text stored in
 * table columns.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import org.apache.commons.io.IOUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.database.SqliteHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PendingDatabase {
  /**
   * Null when opening or schema setup failed, or after close. The update methods of the album and
   * group tables check it for null before running SQL.
   */
  SQLiteDatabase database;
  
  /**
   * A suffix of "abc" gives "abc-pending.db", and null gives "pending.db".
   */
  static String pendingFileName(String suffix) {
    return suffix != null ? suffix + "-pending.db" : "pending.db";
  }
  
  public PendingDatabase(File file, boolean ignorePrevious) {
    try {
      // Any Throwable from opening leaves database null and ends the constructor.
      database = SqliteHelper.openDatabase(file, new CorruptionHandler(this, file));
    } catch (Throwable throwable) {
      new StringBuilder("Error opening pending database for ").append(file.getPath());
      return;
    }
    
    if (database == null) {
      new StringBuilder("Error creating pending database for ").append(file.getPath());
      return;
    }
    
    // Drops and creates share one transaction so a failed step is rolled back as a whole.
    database.beginTransaction();
    // Ending without setTransactionSuccessful rolls back the schema changes before the handle is
    // closed and cleared.
    if (!verifyTables(ignorePrevious)) {
      database.endTransaction();
      database.close();
      database = null;
      new StringBuilder("Error creating schema in pending database for ").append(file.getPath());
      return;
    }

    database.setTransactionSuccessful();
    database.endTransaction();
    new StringBuilder("Pending database: ").append(database.getPath()).append(", page size: ").append(database.getPageSize())
        .append(", max size: ").append(database.getMaximumSize());
  }
  
  /**
   * Drops come before creates, so with ignorePrevious every table is rebuilt empty. The first
   * table that fails stops the loop and returns false.
   */
  private boolean verifyTables(boolean ignorePrevious) {
    if (ignorePrevious) {
      for (Table table : tables) {
        if (!table.drop()) {
          return false;
        }
      }
    }
    
    for (Table table : tables) {
      if (!table.createIfMissing()) {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Once the handle has been cleared, calling this again does nothing.
   */
  public final void close() {
    if (database != null) {
      IOUtils.closeQuietly(database);
      database = null;
    }
  }
  
  /**
   * ["a","b"] becomes "a,b", and null stays null.
   */
  public static String joinIds(List<String> strings) {
    String joined = null;
    if (strings != null) {
      joined = TextUtils.join(",", strings);
    }
    return joined;
  }

  /**
   * "a,b" becomes a fixed-size list [a, b] that cannot be added to. Null stays null.
   */
  public static List<String> splitIds(String joined) {
    if (joined != null) {
      return Arrays.asList(joined.split(","));
    }
    return null;
  }
  
  // Stores either the upload reference or, without one, the Flickr id.
  public static String toJson(String flickrId, PhotoReference payload) {
    // Any JSON error falls through to return null.
    JSONObject object = new JSONObject();
    try {
      if (payload != null) {
        object.put("uri", payload.uri.toString());
        object.put("lastModifiedNs", payload.lastModifiedNs);
      } else {
        object.put("flickrId", flickrId);
      }
      return object.toString();
    } catch (Exception e) {
    }
    return null;
  }
  
  // Returns the Flickr id as a String, a PhotoReference, or null.
  public static Object fromJson(String json) {
    try {
      JSONObject object = new JSONObject(json);
      // A flickrId key wins over a uri key. With neither key, or on any parse error, null is
      // returned.
      String flickrId = object.optString("flickrId", null);
      if (flickrId != null) {
        return flickrId;
      } else {
        String uriString = object.optString("uri", null);
        Uri uri = uriString != null ? Uri.parse(uriString) : null;
        if (uri != null) {
          // A missing lastModifiedNs reads as 0.
          Long lastModifiedNs = object.optLong("lastModifiedNs", 0);
          return new PhotoReference(uri, lastModifiedNs);
        }
      }
    } catch (Exception e) {
    }
    
    return null;
  }

  /**
   * Each table receives this instance and reads its database field at call time. That is why the
   * tables can be built here, before the constructor body opens the file.
   */
  public final PendingAlbumTable albums = new PendingAlbumTable(this);
  public final PendingContactTable contacts = new PendingContactTable(this);
  public final PendingFavoriteTable favorites = new PendingFavoriteTable(this);
  public final UserPreferencesTable userPreferences = new UserPreferencesTable(this);
  
  public final PendingMembershipTable groupMemberships = new PendingMembershipTable(this);
  public final PendingGroupTopicTable groupTopics = new PendingGroupTopicTable(this);
  public final PendingReportAbuseTable reportAbuse = new PendingReportAbuseTable(this);
  
  public final PendingGroupTable groups = new PendingGroupTable(this);

  public final PendingPrefsGeoPermsTable prefsGeoPerms = new PendingPrefsGeoPermsTable(this);
  public final PendingPrefsPrivacyTable prefsPrivacy = new PendingPrefsPrivacyTable(this);
  public final PendingPrefsSafeSearchTable prefsSafeSearch = new PendingPrefsSafeSearchTable(this);
  
  public final PendingPrefsSafetyLevelTable prefsSafetyLevel = new PendingPrefsSafetyLevelTable(this);
  public final PendingPhotoLocationTable photoLocations = new PendingPhotoLocationTable(this);
  public final PendingPhotoTagTable photoTags = new PendingPhotoTagTable(this);
  public final PendingShareAlbumPostsTable shareAlbumPosts = new PendingShareAlbumPostsTable(this);
  public final PendingSharePostsTable sharePosts = new PendingSharePostsTable(this);
  public final PendingSetProfileTable setProfile = new PendingSetProfileTable(this);
  public final PendingSetProfilePrivacyTable setProfilePrivacy = new PendingSetProfilePrivacyTable(this);

  /**
   * Declared after the table fields, so their initializers have already run when this array is
   * built. The listing order is the order of drops and creates, and a table missing from this
   * array is never created.
   */
  private final Table[] tables = new Table[] {
      albums,
      contacts,
      favorites,
      userPreferences,
      groupMemberships,
      groups,
      prefsGeoPerms,
      prefsPrivacy,
      prefsSafeSearch,
      prefsSafetyLevel,
      photoLocations,
      photoTags,
      shareAlbumPosts,
      sharePosts,
      groupTopics,
      setProfile,
      setProfilePrivacy,
      reportAbuse
    };

  public static final String CLASS_NAME = "com.yahoo.mobile.client.android.flickr.b.jw";
}
