/*
 * Builds and migrates the local SQLite schema: an accounts table plus, for each account id, a set
 * of tables and joined read views whose names come from DatabaseUtil.createOtherTableName with
 * that id. onCreate makes the accounts table, inserts one default account row and builds that
 * row's per-account set through createOtherTables. onUpgrade takes one of two paths. It either
 * redefines only the photo-info and also-in views of every stored account, or it drops every
 * account's set and the accounts table and then runs onCreate again. createOtherTables and
 * deleteOtherTables use the same base names, so a set made by one is removed by the other.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.share.logging.Log;

/**
*
* Open Helper class to help database management.
*/
public class BaseDb extends SQLiteOpenHelper {

    /**
     * Tag for the warnings logged when the schema is created or upgraded.
     */
    private static String LOG_TAG = "BaseDb";

    /**
     * Package-private, so only classes in this package can build the helper. SQLiteOpenHelper
     * compares the version passed here with the stored one to decide whether onCreate or onUpgrade
     * runs when the database is opened.
     */
    BaseDb(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Called by SQLiteOpenHelper for a database with no schema, and by onUpgrade after it has
     * dropped everything. It builds the accounts table, seeds one row, then builds the per-account
     * set. The seed must come first because the id passed to createOtherTables has to match that
     * row.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.w(LOG_TAG, "Creating new database");
        // Apart from _id and the two search counters, every account column is TEXT or BLOB with no
        // default. A row inserted with only sid therefore has NULL in those columns, while
        // search_num and search_people_num start at -1.
        db.execSQL("CREATE TABLE accounts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT,"
                + "username TEXT,fullname TEXT,access_token TEXT,"
                + "access_token_secret TEXT,tags"
                + " TEXT,search_text TEXT,"
                + "search_num INTEGER DEFAULT -1,"
                + "search_people_text TEXT,"
                + "search_people_num INTEGER DEFAULT -1,"
                + "share_services TEXT,extra1 BLOB,extra2 BLOB,"
                + "extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // default account row
        ContentValues tempFirstSid = new ContentValues();
        // The default row carries only a sid. The accounts table was just created and uses
        // AUTOINCREMENT, so this first insert gets _id 1, which is the literal id
        // createOtherTables is given two lines below.
        tempFirstSid.put("sid", "just");
        db.insert("accounts", null, tempFirstSid);

        // create other tables
        createOtherTables(db, 1);

    }

    /**
     * For versions before 70 only the photo info and also-in views are recreated; otherwise
     * all account tables are dropped and the default tables are re-created
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Log.w(LOG_TAG, "Upgrading database from version " + oldV + " to " + newV
                + ", which will destroy all old data");
        // Version 70 splits the two paths. A database older than 70 keeps all its rows and only
        // has two views per account redefined; one at 70 or newer loses all stored data. For
        // example, oldV 65 to newV 72 takes this first branch, while oldV 70 to newV 72 takes the
        // else branch.
        if (oldV < 70) {
            // get all account id, then drop the old views and create new ones

            String[] projection = new String[] {
                    "_id"
            };
            // Only _id is projected, so column index 0 read by getLong below is always the account
            // id.
            Cursor accountsC = db.query("accounts", projection, null, null, null,
                    null, null);
            // A null cursor skips both the loop and the close below.
            if (accountsC != null) {
                // moveToFirst returns false for an empty accounts table, and then no view is
                // touched.
                if (accountsC.moveToFirst()) {
                    // Visits every account row in turn; the loop ends once moveToNext has moved
                    // past the last row and isAfterLast turns true.
                    while (!accountsC.isAfterLast()) {
                        // The id is the only link to the account's objects. The accounts table
                        // stores no per-account names, so each view name is rebuilt from a base
                        // name and this id.
                        long accountID = accountsC.getLong(0);

                        // Built from the same base name that createPhotoInfoView uses, so the drop
                        // removes exactly the view that is about to be recreated.
                        String tempPhotoInfoName = DatabaseUtil.createOtherTableName(
                                "view_photos", accountID);
                        // Dropping first is needed because CREATE VIEW without IF NOT EXISTS fails
                        // when a view of that name already exists. IF EXISTS lets an account that
                        // never had the view pass without error.
                        db.execSQL("drop view if exists " + tempPhotoInfoName);
                        // Redefines view_photos over the account's photo_common, photo_detail and
                        // people_common tables; no table rows are touched.
                        createPhotoInfoView(db, accountID);

                        // Same drop-then-create pattern for the also-in view, which selects from
                        // the account's alsoin table and its view_folders.
                        String tempAlsoInViewName = DatabaseUtil.createOtherTableName(
                                "view_alsoin", accountID);
                        db.execSQL("drop view if exists " + tempAlsoInViewName);
                        createAlsoInView(db, accountID);

                        // Without this step isAfterLast would never become true and the loop would
                        // not end.
                        accountsC.moveToNext();
                    }
                }
            }
            // Placed after the loop so the cursor is released whether or not any row was read.
            if (accountsC != null) {
                accountsC.close();
            }
        } else {
            // clear stored preference data
            FlickrApplication.getInstance()
                    .clearDataFromPreference();

            // Same _id-only projection as the first branch. The ids must be read here, before the
            // accounts table is dropped, because each id is needed to name that account's tables.
            String[] projection = new String[] {
                    "_id"
            };
            Cursor accountsC = db.query("accounts", projection, null, null, null,
                    null, null);
            // As above, a null cursor or an empty accounts table means no per-account set is
            // dropped.
            if (accountsC != null) {
                if (accountsC.moveToFirst()) {
                    while (!accountsC.isAfterLast()) {
                        // Index 0 is _id, the only projected column.
                        long accountID = accountsC.getLong(0);

                        // Drops the account's whole set of tables and views, one id at a time.
                        deleteOtherTables(db, accountID);

                        // Advancing here is what lets the isAfterLast check end the loop.
                        accountsC.moveToNext();
                    }
                }
            }
            // Closed after the loop, and before the accounts table it reads from is dropped.
            if (accountsC != null) {
                accountsC.close();
            }
            // Must run after the loop above, since that loop reads its ids from this table.
            db.execSQL("DROP TABLE IF EXISTS accounts");
            // Rebuilding through onCreate leaves exactly one account row, _id 1, with a fresh,
            // empty per-account set; account ids that existed before are not kept.
            onCreate(db);
        }
    }

    /**
     * Defines view_alsoin as the account's alsoin rows joined to view_folders on folder_id =
     * view_folders._id, so each row gains the folder's title, description, counts and
     * primary-photo fields. The join is inner: an alsoin row whose folder has no row in
     * view_folders is left out. createOtherTables calls this only after both sources exist, and
     * onUpgrade calls it for accounts that already have them.
     */
    public static void createAlsoInView(SQLiteDatabase db, long accountID) {
        // The source is the folder view, not the folders table, so a folder reaches this view only
        // if it also passes view_folders' own join to photo_common.
        String tempFolderViewName = DatabaseUtil.createOtherTableName("view_folders",
                accountID);
        String tempAlsoINName = DatabaseUtil.createOtherTableName("alsoin",
                accountID);
        String tempAlsoInViewName = DatabaseUtil.createOtherTableName("view_alsoin",
                accountID);

        // _id, sequence and folder_type are qualified with the alsoin table because view_folders
        // has columns of the same names, and SQLite rejects an ambiguous unqualified name. sid,
        // owner_id and the folder fields exist only in view_folders, so the sid shown is the
        // folder's.
        db.execSQL("CREATE VIEW " + tempAlsoInViewName + " AS SELECT " + tempAlsoINName
                + "._id as _id, photo_id, " + tempAlsoINName + ".sequence as sequence, "
                + tempAlsoINName + ".folder_type as folder_type, folder_id, owner_id, "
                + "folder_title, folder_description, total, photos, videos, "
                + "folder_count_views, folder_count_comments, primary_photo_id, "
                + "primary_photo_sid, primary_photo_server, primary_photo_farm, "
                + "primary_photo_secret, primary_photo_path, sid "

                + " FROM " + tempAlsoINName + " JOIN " + tempFolderViewName + " ON (" + tempAlsoINName
                + ".folder_id = " + tempFolderViewName + "._id);");
    }

    /**
     * Defines view_photos with one row per photo that has both a photo_detail row (matched on
     * photo_id) and an author row in people_common (matched on author_id). Each row combines the
     * photo's own columns, its details and the author's sid, name and icon fields.
     */
    public static void createPhotoInfoView(SQLiteDatabase db, long accountID) {
        String tempPhotoTableName = DatabaseUtil.createOtherTableName("photo_common",
                accountID);
        String tempCommon_peopleTableName = DatabaseUtil.createOtherTableName(
                "people_common", accountID);
        String tempPhotoViewName = DatabaseUtil.createOtherTableName("view_photos",
                accountID);
        // This name is built from the photo_detail base. The view joins it on photo_id and reads
        // tags, dates, location, EXIF, the also-in counts, can_share, short_url and two extra
        // columns from it.
        String tempDetail_peopleTableName = DatabaseUtil.createOtherTableName(
                "photo_detail", accountID);

        // _id and sid are qualified with photo_common, so the view's _id is the photo id; the
        // author's sid comes out as author_sid. photo_detail's extra1 and extra2 appear as
        // geo_permission and safety_level, so values meant to show under those names must be
        // written to those columns. Both join conditions sit in one ON clause after the second
        // JOIN, which for inner joins acts as a filter on the combined rows.
        db.execSQL("CREATE VIEW " + tempPhotoViewName + " AS SELECT " + tempPhotoTableName
                + "._id as _id, " + tempPhotoTableName + ".sid as sid, author_id,"
                + "title,description,media,media_status,count_views,count_comments,count_faves,"
                + "is_public,is_friend,is_family,is_favorite,can_favorite,can_download,"
                + "can_comment,secret,server,farm,smallsquare_path, size240_path,size640_path, "
                + "tags,license,date_upload,date_taken,last_update,location_latitude,"
                + "location_longitude,location_accuracy,EXIF,alsoin_photoset_num,"
                + "alsoin_gallery_num,can_share,short_url,original_secret,original_format,"
                + "thumbnail_path, original_path, needs_interstitial, "

                + tempCommon_peopleTableName + ".sid as author_sid, "
                + tempCommon_peopleTableName + ".username as author_username, "
                + tempCommon_peopleTableName + ".iconserver as author_iconserver, "
                + tempCommon_peopleTableName + ".iconfarm as author_iconfarm, "
                + tempCommon_peopleTableName + ".iconpath as author_iconpath, "

                + tempDetail_peopleTableName + ".extra1 as geo_permission, "
                + tempDetail_peopleTableName + ".extra2 as safety_level "

                + " FROM "
                + tempPhotoTableName
                + " JOIN "
                + tempDetail_peopleTableName
                + " JOIN "
                + tempCommon_peopleTableName
                + " ON ("
                + tempPhotoTableName
                + "._id = "
                + tempDetail_peopleTableName
                + ".photo_id AND "
                + tempPhotoTableName
                + ".author_id = "
                + tempCommon_peopleTableName
                + "._id);");
    }

    /**
     * Builds the per-account schema for one account id. The plain tables hold people, contacts,
     * folders, photo-folder relations, photos, photo details, comments on photos and on folders,
     * recent events, also-in entries, contact activities and people in photos. Read views join
     * these to people_common and photo_common. Every table has an AUTOINCREMENT _id and ends with
     * spare BLOB columns extra1 to extra5. Each integer column other than _id defaults to -1,
     * except primary_photo_id, which defaults to 1. The statements use no IF NOT EXISTS, so
     * calling this twice for the same id fails at the first CREATE TABLE.
     */
    public static void createOtherTables(SQLiteDatabase db, long accountID) {
        // people table name
        String tempDetail_peopleTableName = DatabaseUtil.createOtherTableName(
                "people_detail", accountID);
        String tempCommon_peopleTableName = DatabaseUtil.createOtherTableName(
                "people_common", accountID);
        String tempPeopleViewName = DatabaseUtil.createOtherTableName(
                "view_people", accountID);
        // table & view name
        String tempContactTableName = DatabaseUtil.createOtherTableName("contacts",
                accountID);
        String tempContactViewName = DatabaseUtil.createOtherTableName(
                "view_contacts", accountID);
        // table & view name
        String tempFolderTableName = DatabaseUtil.createOtherTableName(
                "folders", accountID);
        String tempFolderViewName = DatabaseUtil.createOtherTableName("view_folders",
                accountID);
        // relation table
        String tempRelationTableName = DatabaseUtil.createOtherTableName(
                "photo_folder_relation", accountID);
        // photo_detail table name
        String tempPhotoDetailTableName = DatabaseUtil.createOtherTableName(
                "photo_detail", accountID);
        // photo relation view
        String tempRelationViewName = DatabaseUtil.createOtherTableName("view_relations",
                accountID);
        // photo_common table name
        String tempPhotoTableName = DatabaseUtil.createOtherTableName("photo_common",
                accountID);
        String tempPhotoViewName = DatabaseUtil.createOtherTableName("view_photos",
                accountID);
        // comment table & view name
        String tempCommentTableName = DatabaseUtil.createOtherTableName(
                "photo_comments", accountID);
        String tempCommentViewName = DatabaseUtil.createOtherTableName(
                "view_photo_comments", accountID);

        String tempFolderCommentTableName = DatabaseUtil.createOtherTableName(
                "folder_comments", accountID);
        String tempFolderCommentViewName = DatabaseUtil.createOtherTableName(
                "view_folder_comments", accountID);

        // recent table & view
        String tempRecentTableName = DatabaseUtil.createOtherTableName(
                "recent", accountID);
        String tempRecentViewName = DatabaseUtil.createOtherTableName("view_recent",
                accountID);

        // alsoin table & view
        String tempAlsoINName = DatabaseUtil.createOtherTableName("alsoin",
                accountID);
        String tempAlsoInViewName = DatabaseUtil.createOtherTableName("view_alsoin",
                accountID);

        // contact activity table
        String tempContactActivityTableName = DatabaseUtil.createOtherTableName(
                "contact_activities", accountID);
        String tempContactActivityViewName = DatabaseUtil.createOtherTableName(
                "view_contact_activities", accountID);

        // photopeople gets a table but no view; deleteOtherTables drops it by this same name.
        String tempPhotoPeopleTableName = DatabaseUtil.createOtherTableName(
                "photopeople", accountID);

        // people tables & view
        db.execSQL("CREATE TABLE " + tempCommon_peopleTableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,sid"
                + " TEXT,username TEXT,"
                + "iconserver TEXT,"
                + "iconfarm TEXT,"
                + "iconpath TEXT,"
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // people_detail holds one person's extended profile and is tied to people_common through
        // people_id. Flags and counters default to -1, so a fresh row reads -1 rather than 0 until
        // a value is written.
        db.execSQL("CREATE TABLE "
                + tempDetail_peopleTableName
                + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "people_id"
                + " INTEGER DEFAULT -1,"
                + "ispro"
                + " INTEGER DEFAULT -1,"
                + "realname"
                + " TEXT,"
                + "location"
                + " TEXT,"
                + "gender"
                + " TEXT,"
                + "is_contact"
                + " INTEGER DEFAULT -1,"
                + "is_friend"
                + " INTEGER DEFAULT -1,"
                + "is_family"
                + " INTEGER DEFAULT -1,"
                + "is_rev_contact"
                + " INTEGER DEFAULT -1,"
                + "is_rev_friends"
                + " INTEGER DEFAULT -1,"
                + "is_rev_family"
                + " INTEGER DEFAULT -1,"
                + "first_date_taken"
                + " TEXT,"
                + "first_date_uploaded"
                + " TEXT,"
                + "count"
                + " INTEGER DEFAULT -1, "
                + "contact_num"
                + " INTEGER DEFAULT -1, "
                + "set_num"
                + " INTEGER DEFAULT -1, "
                + "gallery_num"
                + " INTEGER DEFAULT -1, "
                + "photostream_num"
                + " INTEGER DEFAULT -1, "
                + "favorites_num"
                + " INTEGER DEFAULT -1, "
                + "photosof_num"
                + " INTEGER DEFAULT -1" + ","
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // view_people joins people_detail to people_common on people_id, so only people with a
        // detail row appear. _id and sid are taken from people_common, which makes the view's _id
        // the person's common id rather than the detail row's id. Each unqualified column exists
        // in only one of the two tables.
        db.execSQL("CREATE VIEW " + tempPeopleViewName + " AS SELECT "
                // common table columns
                + tempCommon_peopleTableName + "._id as _id"
                + ", " + tempCommon_peopleTableName + ".sid as "
                + "sid, username, "
                + "iconserver, iconfarm, "
                + "iconpath, ispro"

                + ", "
                + "realname"
                + ", "
                + "location"

                + ", "
                + "gender"
                + ", "
                + "is_contact"
                + ", "
                + "is_friend"
                + ", "
                + "is_family"
                + ", "
                + "is_rev_contact"
                + ", "
                + "is_rev_friends"
                + ", "
                + "is_rev_family"

                + ", "
                + "first_date_taken"
                + ", "
                + "first_date_uploaded"
                + ", "
                + "count"
                + ", "
                + "contact_num"
                + ", "
                + "set_num"
                + ", "
                + "gallery_num"
                + ", "
                + "photostream_num"
                + ", "
                + "favorites_num"
                + ", "
                + "photosof_num" + " "

                + " FROM " + tempDetail_peopleTableName + " JOIN " + tempCommon_peopleTableName
                + " ON (" + tempCommon_peopleTableName + "._id = "
                + tempDetail_peopleTableName + ".people_id)");

        // contact table & view
        db.execSQL("CREATE TABLE "
                + tempContactTableName
                + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sid"
                + " TEXT,"
                + "owner_id"
                + " INTEGER DEFAULT -1,"
                + "contact_people_id INTEGER DEFAULT -1,"
                + "sequence INTEGER DEFAULT -1,"
                + "realname"
                + " TEXT,"
                + "location"
                + " TEXT,"
                + "is_contact"
                + " INTEGER DEFAULT -1, "
                + "is_friend"
                + "  INTEGER DEFAULT -1,"
                + "is_family"
                + " INTEGER DEFAULT -1,"
                + "public_photo_count"
                + " INTEGER DEFAULT -1,"
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // view_contacts joins each contact row to the person in people_common named by
        // contact_people_id. _id is the contact row's id, but sid is the person's sid, not the
        // contact row's own sid. realname, location, the flags and public_photo_count come from
        // contacts, since people_common has none of them.
        db.execSQL("CREATE VIEW "
                + tempContactViewName
                + " AS SELECT "
                // contact table columns
                + tempContactTableName + ". _id as _id, "
                + tempCommon_peopleTableName + ". sid as "
                + "sid, owner_id, "
                + "contact_people_id, sequence, "
                // people table columns
                + "realname, location, "
                + "is_contact, is_friend, "
                + "is_family, "
                + "public_photo_count, "

                + "username, "
                + "iconserver, "
                + "iconfarm, iconpath"
                + " "

                + " FROM " + tempContactTableName + " JOIN " + tempCommon_peopleTableName + " ON ("
                + tempContactTableName + ".contact_people_id = "
                + tempCommon_peopleTableName + "._id)");

        // folder table
        db.execSQL("CREATE TABLE "
                + tempFolderTableName
                + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sid"
                + " TEXT,"
                + "owner_id"
                + " INTEGER DEFAULT -1,"
                + "folder_type"
                + " INTEGER DEFAULT -1,"
                + "sequence"
                + " INTEGER  DEFAULT -1,"
                + "folder_title"
                + " TEXT,"
                + "folder_description"
                + " TEXT,"
                + "date_create"
                + " TEXT,"
                + "date_update"
                + " TEXT,"
                + "total"
                + " INTEGER DEFAULT -1,"
                + "photos"
                + " INTEGER DEFAULT -1,"
                + "videos"
                + " INTEGER DEFAULT -1,"
                + "folder_count_views"
                + " INTEGER DEFAULT -1,"
                + "folder_count_comments"
                + " INTEGER DEFAULT -1,"
                + "folder_can_comments"
                + " INTEGER DEFAULT -1,"
                + "primary_photo_id" + " INTEGER DEFAULT " + 1 + ","
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB)");

        // relation table create
        db.execSQL("CREATE TABLE " + tempRelationTableName + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"

                + "owner_id INTEGER DEFAULT -1,"

                + "folder_type INTEGER DEFAULT -1,"

                + "folder_id INTEGER DEFAULT -1,"

                + "sequence INTEGER DEFAULT -1,"

                + "photo_id INTEGER DEFAULT -1" + ","

                + "DATA1 TEXT" + ","

                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB)");

        // photo table
        db.execSQL("CREATE TABLE " + tempPhotoTableName + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,sid TEXT, "

                + "author_id INTEGER DEFAULT -1,"

                + "title TEXT,description TEXT,"
                + "media TEXT,media_status TEXT,"

                + "count_views INTEGER DEFAULT -1,"
                + "count_comments INTEGER DEFAULT -1,"
                + "count_faves INTEGER DEFAULT -1,"

                + "is_public INTEGER DEFAULT -1,"
                + "is_friend INTEGER DEFAULT -1,"
                + "is_family INTEGER DEFAULT -1,"

                + "is_favorite INTEGER DEFAULT -1,"
                + "can_favorite INTEGER DEFAULT -1,"

                + "can_download INTEGER DEFAULT -1,"
                + "can_comment INTEGER DEFAULT -1,"

                + "secret TEXT,server TEXT,"
                + "farm TEXT,smallsquare_path"
                + " TEXT, size240_path TEXT, "
                + "size640_path TEXT,"

                + "original_secret TEXT,original_format"
                + " TEXT,thumbnail_path TEXT, "
                + "original_path TEXT,"
                + "needs_interstitial TEXT,"
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB"
                + ")");

        // placeholder row used as the photostream primary photo
        ContentValues initialValue = new ContentValues();
        // Inserted right after photo_common is created, so this placeholder gets _id 1.
        // folders.primary_photo_id defaults to 1, and view_folders inner-joins folders to
        // photo_common on that column. A folder saved without a primary photo therefore still
        // appears in view_folders, showing this row's sid with NULL server, farm, secret and path.
        initialValue.put("sid", "used as photostream primary photo");
        db.insert(tempPhotoTableName, null, initialValue);

        // photo detail table
        db.execSQL("CREATE TABLE " + tempPhotoDetailTableName + "(_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, photo_id"
                + " INTEGER DEFAULT -1,tags TEXT,"
                + "license INTEGER DEFAULT -1,"
                + "date_upload TEXT,"
                + "date_taken TEXT,"
                + "last_update TEXT,"
                + "location_latitude TEXT,"
                + "location_longitude TEXT,"
                + "location_accuracy INTEGER DEFAULT -1,"

                + "EXIF TEXT, "

                + "alsoin_photoset_num TEXT, "
                + "alsoin_gallery_num TEXT,"

                + "can_share TEXT, "
                + "short_url TEXT,"

                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // folders view, including primary photo information
        db.execSQL("CREATE VIEW " + tempFolderViewName + " AS SELECT "

                + tempFolderTableName + "._id as _id, "

                + tempFolderTableName + ".sid as "
                + "sid, "

                + "owner_id, "

                + "folder_type, "

                + "sequence, "

                + "folder_title, "

                + "folder_description, "

                + "date_create, "

                + "date_update, "

                + "total, "

                + "photos, "

                + "videos, "

                + "folder_count_views, "

                + "folder_count_comments, "

                + "folder_can_comments, "

                + "primary_photo_id, "

                + tempPhotoTableName + ".sid as "
                + "primary_photo_sid, "

                + tempPhotoTableName + ".server as "
                + "primary_photo_server, "

                + tempPhotoTableName + ".farm as "
                + "primary_photo_farm, "

                + tempPhotoTableName + ".secret as "
                + "primary_photo_secret, "

                + tempPhotoTableName + ".smallsquare_path as "
                + "primary_photo_path "

                + " FROM " + tempFolderTableName + " JOIN " + tempPhotoTableName + " ON ("
                + tempFolderTableName + ".primary_photo_id = "
                + tempPhotoTableName + "._id);");

        // Called here because view_photos reads photo_detail, which is created just above. The
        // next statement builds view_relations, joining each photo_folder_relation row to its
        // photo and to that photo's author. Relation rows whose photo or author row is missing are
        // left out. owner_id, folder_type, folder_id, sequence and DATA1 come from the relation
        // table, since photo_common lacks them.
        createPhotoInfoView(db, accountID);

        // photo to folder relation view, joined with photo and author info
        db.execSQL("CREATE VIEW " + tempRelationViewName + " AS SELECT "
                + tempRelationTableName + "._id as _id, "

                + "owner_id, "
                + "folder_type, "
                + "folder_id, "

                + "sequence, "
                + "DATA1, " + tempPhotoTableName + "."
                + "author_id as author_id,"

                + "photo_id, " + tempPhotoTableName + ".sid"
                + " as sid,"

                + "title, description, "
                + "media, media_status, "

                + "count_views, count_comments, "
                + "count_faves, "

                + "is_public, is_friend, "
                + "is_family, "

                + "secret, server, "
                + "farm, smallsquare_path, "

                + "size240_path, size640_path, "

                + "original_secret,original_format,"

                + "thumbnail_path, original_path, "
                + "needs_interstitial, "

                + tempCommon_peopleTableName + ".sid as "
                + "author_sid, " + tempCommon_peopleTableName + "."
                + "username as "
                + "author_username, " + tempCommon_peopleTableName + "."
                + "iconserver as "
                + "author_iconserver, " + tempCommon_peopleTableName
                + ".iconfarm as "
                + "author_iconfarm, " + tempCommon_peopleTableName + "."
                + "iconpath as author_iconpath"
                + " "

                + " FROM " + tempRelationTableName + " JOIN " + tempPhotoTableName + " JOIN "
                + tempCommon_peopleTableName + " ON (" + tempRelationTableName + "."
                + "photo_id = " + tempPhotoTableName + "."
                + "_id AND " + tempPhotoTableName + ".author_id"
                + " = " + tempCommon_peopleTableName + "._id);");

        // comment tables
        db.execSQL("CREATE TABLE " + tempCommentTableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT, photo_id"
                + " INTEGER DEFAULT -1, "

                + "sequence INTEGER DEFAULT -1, "
                + "date_create TEXT, "
                + "content TEXT, "

                + "author_id INTEGER DEFAULT -1,"

                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // view_photo_comments joins each photo comment to its author in people_common. _id and sid
        // are the comment's own; the author's sid, username and icon fields come through with an
        // author_ prefix. A comment whose author_id has no people row is not listed.
        db.execSQL("CREATE VIEW " + tempCommentViewName + " AS SELECT "
                + tempCommentTableName + "._id as _id, "
                + tempCommentTableName + ".sid as "
                + "sid, photo_id"
                + ", sequence, "
                + "date_create, content"
                + ", author_id, "
                + tempCommon_peopleTableName + ".sid as "
                + "author_sid, " + tempCommon_peopleTableName + "."
                + "username as "
                + "author_username, " + tempCommon_peopleTableName
                + ".iconserver as "
                + "author_iconserver, " + tempCommon_peopleTableName
                + ".iconfarm as "
                + "author_iconfarm, " + tempCommon_peopleTableName
                + ".iconpath as "
                + "author_iconpath" + " FROM "
                + tempCommentTableName + " JOIN " + tempCommon_peopleTableName + " ON ("
                + tempCommentTableName + ".author_id = "
                + tempCommon_peopleTableName + "._id);");

        // Folder comments are keyed by owner, folder type and folder id rather than by a photo id.
        // SQLite matches column names without regard to case, so OWNER_id can also be read or
        // written as owner_id.
        db.execSQL("CREATE TABLE " + tempFolderCommentTableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT, "
                + "OWNER_id INTEGER DEFAULT -1, "
                + "folder_type INTEGER DEFAULT -1, "

                + "folder_id INTEGER DEFAULT -1, "
                + "sequence INTEGER DEFAULT -1, "

                + "date_create TEXT, "
                + "content TEXT, "

                + "author_id INTEGER DEFAULT -1, "

                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // Same author join as the photo comment view, applied to folder comments; _id and sid stay
        // the comment's.
        db.execSQL("CREATE VIEW " + tempFolderCommentViewName + " AS SELECT "

                + tempFolderCommentTableName + "._id as _id"
                + ", " + tempFolderCommentTableName + ".sid"
                + " as sid, "

                + "OWNER_id, "
                + "folder_type, "
                + "folder_id, "

                + "sequence, "
                + "date_create, "
                + "content, "

                + "author_id, "

                + tempCommon_peopleTableName + ".sid as "
                + "author_sid, " + tempCommon_peopleTableName + "."
                + "username as "
                + "author_username, " + tempCommon_peopleTableName
                + ".iconserver as "
                + "author_iconserver, " + tempCommon_peopleTableName
                + ".iconfarm as "
                + "author_iconfarm, " + tempCommon_peopleTableName
                + ".iconpath as "
                + "author_iconpath" + " FROM "
                + tempFolderCommentTableName + " JOIN " + tempCommon_peopleTableName + " ON ("
                + tempFolderCommentTableName + ".author_id"
                + " = " + tempCommon_peopleTableName + "._id);");

        // recent tables
        db.execSQL("CREATE TABLE " + tempRecentTableName + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, sequence"
                + " INTEGER DEFAULT -1, "

                + "subsqence INTEGER DEFAULT -1, "

                + "object_type INTEGER DEFAULT -1, "

                + "object_id INTEGER DEFAULT -1, "
                + "object_sid TEXT, "

                + "photo_id INTEGER DEFAULT -1, "

                + "event_type INTEGER DEFAULT -1, "

                + "event_sid TEXT, "

                + "event_author_id INTEGER DEFAULT -1, "

                + "dateadded TEXT, "

                + "event_content TEXT,"
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB"
                + ");");

        // view_recent attaches to each recent row the photo named by photo_id and the event author
        // named by event_author_id. Both joins are inner, so a row shows only when both matches
        // exist. The photo's author_id is exposed as object_author_id, separate from
        // event_author_id. The photo's sid, server, farm, secret, media fields and small-square
        // path get a photo_ prefix. Readers must use the column name subsqence exactly as spelled.
        db.execSQL("CREATE VIEW " + tempRecentViewName + " AS SELECT "

                + tempRecentTableName + "._id as _id, "

                + tempRecentTableName + ".sequence as "
                + "sequence, "

                + "subsqence, "

                + "object_type, "

                + "object_id, object_sid, "

                + "photo_id, "

                + "event_type, "

                + "event_sid, "

                + "event_author_id, "

                + "dateadded, "

                + "event_content, "

                + tempPhotoTableName + ".sid as "
                + "photo_sid, " + tempPhotoTableName + "."
                + "server as photo_server, "
                + tempPhotoTableName + ".farm as "
                + "photo_farm, " + tempPhotoTableName + "."
                + "secret as photo_secret, "

                + tempPhotoTableName + ".media as "
                + "photo_media, "

                + tempPhotoTableName + ".media_status as "
                + "photo_media_status, "

                + tempPhotoTableName + ".smallsquare_path as "
                + "photo_path, "

                + tempPhotoTableName + ".author_id as "
                + "object_author_id, "

                + tempCommon_peopleTableName + ".sid as "
                + "event_author_sid, " + tempCommon_peopleTableName + "."
                + "username as "
                + "event_author_username, " + tempCommon_peopleTableName
                + ".iconserver as "
                + "event_author_iconserver, " + tempCommon_peopleTableName
                + ".iconfarm as "
                + "event_author_iconfarm, " + tempCommon_peopleTableName
                + ".iconpath as "
                + "event_author_iconpath" + " FROM " + tempRecentTableName
                + " JOIN " + tempPhotoTableName + " JOIN " + tempCommon_peopleTableName + " ON ("
                + tempRecentTableName + ".photo_id = "
                + tempPhotoTableName + "._id AND " + tempRecentTableName + "."
                + "event_author_id = " + tempCommon_peopleTableName + "."
                + "_id);");

        // alsoin table
        db.execSQL("CREATE TABLE " + tempAlsoINName + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, photo_id"
                + " INTEGER DEFAULT -1, "

                + "sequence INTEGER DEFAULT -1, "

                + "folder_type INTEGER DEFAULT -1, "

                + "folder_id INTEGER DEFAULT -1,"
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // Follows the alsoin table just created and view_folders from earlier, the two sources
        // this view selects from.
        createAlsoInView(db, accountID);

        // Each contact activity row points at a person through contact_people_id and at a photo
        // through photo_id; sequence and subsequence both default to -1.
        db.execSQL("CREATE TABLE " + tempContactActivityTableName + "("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, sequence"
                + " INTEGER DEFAULT -1, "

                + "contact_people_id INTEGER DEFAULT -1, "

                + "subsequence"
                + " INTEGER DEFAULT -1, "

                + "photo_id INTEGER DEFAULT -1, "

                + "photo_upload_date TEXT,"
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

        // Joins each activity to its person and its photo, inner on both, so an activity missing
        // either match is dropped. The person's username is exposed as contact_people_usename,
        // which readers must use as spelled; the photo's needs_interstitial comes out as
        // photo_needs_interstitial.
        db.execSQL("CREATE VIEW " + tempContactActivityViewName + " AS SELECT "
                + tempContactActivityTableName + "._id as _id"
                + ", "

                + "sequence, "

                + "contact_people_id, "

                + "subsequence, "

                + "photo_id, "

                + "photo_upload_date, "

                + tempCommon_peopleTableName + ".username"
                + " as contact_people_usename, "
                + tempCommon_peopleTableName + ".iconpath"
                + " as contact_people_iconpath, "
                + tempCommon_peopleTableName + ".sid as "
                + "contact_people_sid, " + tempCommon_peopleTableName + "."
                + "iconserver as "
                + "contact_people_iconserver, "
                + tempCommon_peopleTableName + ".iconfarm as "
                + "contact_people_iconfarm, "
                +

                tempPhotoTableName + ".sid as "
                + "photo_sid, " + tempPhotoTableName + "."
                + "server as "
                + "photo_server, " + tempPhotoTableName + "."
                + "farm as photo_farm"
                + ", " + tempPhotoTableName + ".secret"
                + " as photo_secret, " + tempPhotoTableName
                + ".media as "
                + "photo_media, " + tempPhotoTableName + "."
                + "media_status as "
                + "photo_media_status, " + tempPhotoTableName + "."
                + "smallsquare_path as "
                + "photo_path, " + tempPhotoTableName + "."
                + "needs_interstitial as "
                + "photo_needs_interstitial"

                + " FROM " + tempContactActivityTableName + " JOIN " + tempCommon_peopleTableName
                + " JOIN " + tempPhotoTableName + " ON (" + tempContactActivityTableName + "."
                + "contact_people_id = "
                + tempCommon_peopleTableName + "._id AND "
                + tempContactActivityTableName + ".photo_id"
                + " = " + tempPhotoTableName + "._id);");

        // photopeople links a photo to a person with a rectangle rect_x, rect_y, rect_w and
        // rect_h, all defaulting to -1; the username is stored on the row itself.
        db.execSQL("CREATE TABLE " + tempPhotoPeopleTableName + " (_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, photo_id"
                + " INTEGER DEFAULT -1, username TEXT, "
                + "people_id INTEGER DEFAULT -1, "

                + "rect_h INTEGER DEFAULT -1, "
                + "rect_w INTEGER DEFAULT -1, "
                + "rect_x INTEGER DEFAULT -1, "
                + "rect_y INTEGER DEFAULT -1,"
                + "extra1 BLOB,extra2 BLOB,extra3 BLOB,extra4 BLOB,extra5 BLOB);");

    }

    /**
     * Drops each table and view that createOtherTables makes for this account id, rebuilding the
     * names from the same base strings. Every statement uses IF EXISTS, so an id whose set is
     * partly or wholly absent passes without error. onUpgrade calls this once per account row
     * before it drops the accounts table.
     */
    public static void deleteOtherTables(SQLiteDatabase db, long accountID) {
        // people table name
        String tempDetail_peopleTableName = DatabaseUtil.createOtherTableName(
                "people_detail", accountID);
        String tempCommon_peopleTableName = DatabaseUtil.createOtherTableName(
                "people_common", accountID);
        String tempPeopleViewName = DatabaseUtil.createOtherTableName(
                "view_people", accountID);
        // table & view name
        String tempContactTableName = DatabaseUtil.createOtherTableName("contacts",
                accountID);
        String tempContactViewName = DatabaseUtil.createOtherTableName(
                "view_contacts", accountID);
        // table & view name
        String tempFolderTableName = DatabaseUtil.createOtherTableName(
                "folders", accountID);
        String tempFolderViewName = DatabaseUtil.createOtherTableName("view_folders",
                accountID);
        // relation table
        String tempRelationTableName = DatabaseUtil.createOtherTableName(
                "photo_folder_relation", accountID);
        // photo_detail table name
        String tempPhotoDetailTableName = DatabaseUtil.createOtherTableName(
                "photo_detail", accountID);
        // photo relation view
        String tempRelationViewName = DatabaseUtil.createOtherTableName("view_relations",
                accountID);
        // photo_common table name
        String tempPhotoTableName = DatabaseUtil.createOtherTableName("photo_common",
                accountID);
        String tempPhotoViewName = DatabaseUtil.createOtherTableName("view_photos",
                accountID);
        // comment table & view name
        String tempCommentTableName = DatabaseUtil.createOtherTableName(
                "photo_comments", accountID);
        String tempCommentViewName = DatabaseUtil.createOtherTableName(
                "view_photo_comments", accountID);

        String tempFolderCommentTableName = DatabaseUtil.createOtherTableName(
                "folder_comments", accountID);
        String tempFolderCommentViewName = DatabaseUtil.createOtherTableName(
                "view_folder_comments", accountID);

        // recent table & view
        String tempRecentTableName = DatabaseUtil.createOtherTableName(
                "recent", accountID);
        String tempRecentViewName = DatabaseUtil.createOtherTableName("view_recent",
                accountID);

        // alsoin table & view
        String tempAlsoINName = DatabaseUtil.createOtherTableName("alsoin",
                accountID);
        String tempAlsoInViewName = DatabaseUtil.createOtherTableName("view_alsoin",
                accountID);

        // contact activity table
        String tempContactActivityTableName = DatabaseUtil.createOtherTableName(
                "contact_activities", accountID);
        String tempContactActivityViewName = DatabaseUtil.createOtherTableName(
                "view_contact_activities", accountID);

        // photopeople table
        String tempPhotoPeopleTableName = DatabaseUtil.createOtherTableName(
                "photopeople", accountID);

        // Each table is dropped next to the view named after it. In all, twenty-three objects go,
        // one for each object createOtherTables creates.
        db.execSQL("drop table if exists " + tempDetail_peopleTableName);
        db.execSQL("drop table if exists " + tempCommon_peopleTableName);
        db.execSQL("drop view if exists " + tempPeopleViewName);

        db.execSQL("drop table if exists " + tempContactTableName);
        db.execSQL("drop view if exists " + tempContactViewName);

        db.execSQL("drop table if exists " + tempFolderTableName);
        db.execSQL("drop view if exists " + tempFolderViewName);

        // The relation table and photo_detail have no same-base view; view_relations is dropped
        // alongside them.
        db.execSQL("drop table if exists " + tempRelationTableName);

        db.execSQL("drop table if exists " + tempPhotoDetailTableName);
        db.execSQL("drop view if exists " + tempRelationViewName);

        db.execSQL("drop table if exists " + tempPhotoTableName);
        // view_photos is dropped here by the same name createPhotoInfoView uses, so a later
        // createOtherTables for this id can define it again.
        db.execSQL("drop view if exists " + tempPhotoViewName);

        db.execSQL("drop table if exists " + tempCommentTableName);
        db.execSQL("drop view if exists " + tempCommentViewName);

        db.execSQL("drop table if exists " + tempFolderCommentTableName);
        db.execSQL("drop view if exists " + tempFolderCommentViewName);

        db.execSQL("drop table if exists " + tempRecentTableName);
        db.execSQL("drop view if exists " + tempRecentViewName);

        // The also-in pair goes together; view_alsoin is also the view onUpgrade redefines on its
        // first path.
        db.execSQL("drop table if exists " + tempAlsoINName);
        db.execSQL("drop view if exists " + tempAlsoInViewName);

        db.execSQL("drop table if exists " + tempContactActivityTableName);
        db.execSQL("drop view if exists " + tempContactActivityViewName);

        // photopeople is the last object and the only table here with no view of its own.
        db.execSQL("drop table if exists " + tempPhotoPeopleTableName);

    }

}
