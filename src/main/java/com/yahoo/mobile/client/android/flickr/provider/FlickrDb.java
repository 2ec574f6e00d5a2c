/*
 * Wraps a single SQLite database, opened lazily through one process-wide instance, with typed
 * reads and writes for accounts, people, photos, folders, comments and contacts. Each write opens
 * a transaction on the writable database and does its work through shared upsert helpers that
 * match rows by sid. Any SQLException is rethrown as FlickrDatabaseException, and endTransaction
 * then rolls back the uncommitted work. Change notifications are sent only after endTransaction
 * and only when nothing was thrown, so observers never see uncommitted rows. Table names are built
 * per account from a prefix and the identity. Writes that touch a photo return the set of folders
 * holding it so callers can refresh them.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.AccountItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.AddCommentIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.AddFolderCommentIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.AlsoInDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.EditContactIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.FolderItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PeopleItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.PhotoItemIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.RelationDirIdentity;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity.SendInviteIdentity;
import com.yahoo.mobile.client.android.flickr.provider.util.IPage;
import com.yahoo.mobile.client.android.flickr.task.api.AccountToken;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The legacy local database: one accounts table plus a set of per-account tables (see BaseDb).
 * People ID 1 is the account's own user, folder type 4 / folder 0 a person's photostream and
 * folder type 5 / folder 0 a person's favorites. Every write method takes the identity of what it
 * changes; a trailing boolean asks for a change notification on that identity's URI.
 */
public class FlickrDb extends BaseDb {

    private static final String LOG_TAG = "FlickrDb";
    static final String DATABASE_NAME = "flickr.db";
    static final int DATABASE_VERSION = 71;

    private static final int FOLDER_TYPE_PHOTOSTREAM = 4;
    private static final int FOLDER_TYPE_FAVORITES = 5;
    private static final long SELF_PEOPLE_ID = 1L;

    private static FlickrDb sInstance;
    /**
     * Kept only for change notifications, which need a Context.
     */
    private final Context mContext;

    private FlickrDb(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. It is built on the
     * application context, so it holds no activity.
     */
    public static synchronized FlickrDb getInstance() {
        if (sInstance == null) {
            sInstance = new FlickrDb(FlickrApplication.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    // ------------------------------------------------------------------ accounts

    public long addNewAccount(String sid, String fullName, String userName, String accessToken,
            String accessTokenSecret) throws FlickrDatabaseException {
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("sid", sid);
            values.put("fullname", fullName);
            values.put("username", userName);
            values.put("access_token", accessToken);
            values.put("access_token_secret", accessTokenSecret);
            // The lookup by sid makes this an upsert. Signing in again with a known sid updates
            // tokens and names in place and keeps the account id and its tables.
            long accountID = findId(db, "accounts", "sid=?", new String[] {sid});
            if (accountID != -1) {
                db.update("accounts", values, "_id=?", args(accountID));
            } else {
                accountID = db.insertOrThrow("accounts", null, values);
                // The per-account tables are created only when a new account row was inserted, so
                // they are built once per id.
                createOtherTables(db, accountID);
            }
            ContentValues self = new ContentValues();
            self.put("sid", sid);
            self.put("username", userName);
            String peopleTable = DatabaseUtil.createOtherTableName("people_common", accountID);
            // The account's own people row is forced to _id 1 so the rest of this class can
            // address the signed-in user by that fixed id. On a repeat login that row is updated
            // instead of inserted.
            if (findId(db, peopleTable, "_id=?", args(SELF_PEOPLE_ID)) == -1) {
                self.put("_id", SELF_PEOPLE_ID);
                db.insertOrThrow(peopleTable, null, self);
            } else {
                db.update(peopleTable, self, "_id=?", args(SELF_PEOPLE_ID));
            }
            ContentValues selfDetail = new ContentValues();
            selfDetail.put("realname", fullName);
            // The full name is stored in the detail table as realname, updated or inserted by
            // people_id.
            upsertDetail(db, DatabaseUtil.createOtherTableName("people_detail", accountID),
                    "people_id", SELF_PEOPLE_ID, selfDetail);
            // If any earlier step throws, the transaction is never marked successful.
            // endTransaction then rolls back the account row, its tables and the self rows
            // together.
            db.setTransactionSuccessful();
            return accountID;
        } catch (SQLException e) {
            throw new FlickrDatabaseException("addNewAccount failed", e);
        } finally {
            db.endTransaction();
        }
    }

    public long getAccountIDFromSID(String sid) throws FlickrDatabaseException {
        try {
            // Returns -1 when no account has this sid, as findId does for every failed lookup.
            return findId(readable(), "accounts", "sid=?", new String[] {sid});
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getAccountIDFromSID failed", e);
        }
    }

    public void updateOneAccount(AccountItemIdentity account, ContentValues values, boolean notify)
            throws FlickrDatabaseException {
        try {
            // Null or empty values skip the update, but the notification below still runs when
            // asked for.
            if (values != null && values.size() > 0) {
                writable().update("accounts", values, "_id=?", args(account.getAccountID()));
            }
        } catch (SQLException e) {
            throw new FlickrDatabaseException("updateOneAccount failed", e);
        }
        notify(account, notify);
    }

    public AccountToken getAccountToken(AccountItemIdentity account) throws FlickrDatabaseException {
        Cursor c = null;
        try {
            c = readable().query("accounts", new String[] {"access_token", "access_token_secret"},
                    "_id=?", args(account.getAccountID()), null, null, null);
            // A missing row or a null access token raises FlickrDatabaseException rather than
            // returning a token with null fields.
            if (c == null || !c.moveToFirst() || c.isNull(0)) {
                throw new FlickrDatabaseException("no token for account " + account.getAccountID());
            }
            return new AccountToken(c.getString(0), c.getString(1));
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getAccountToken failed", e);
        } finally {
            close(c);
        }
    }

    /** The account's stored sharing services (a JSON list), or null when none are stored. */
    public String getAccountShareServices(AccountItemIdentity account) throws FlickrDatabaseException {
        try {
            return stringOrNull(readable(), "accounts", "share_services", "_id=?", args(account.getAccountID()));
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getAccountShareServices failed", e);
        }
    }

    // ------------------------------------------------------------------ people

    public long insertOrUpdateOnePeople(AccountItemIdentity peopleDir, ContentValues commonValues,
            ContentValues detailValues) throws FlickrDatabaseException {
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            long peopleID = upsertPeople(db, peopleDir, commonValues, detailValues);
            db.setTransactionSuccessful();
            return peopleID;
        } catch (SQLException e) {
            throw new FlickrDatabaseException("insertOrUpdateOnePeople failed", e);
        } finally {
            db.endTransaction();
        }
    }

    public void updateOnePeople(AccountItemIdentity peopleItem, ContentValues commonValues,
            ContentValues detailValues, boolean notify) throws FlickrDatabaseException {
        // peopleId throws before the transaction opens when the identity is not a
        // PeopleItemIdentity, so nothing is written.
        long peopleID = peopleId(peopleItem);
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            if (commonValues != null && commonValues.size() > 0) {
                db.update(table("people_common", peopleItem), commonValues, "_id=?", args(peopleID));
            }
            if (detailValues != null && detailValues.size() > 0) {
                // The detail row is updated by people_id, or inserted when this person has none
                // yet.
                upsertDetail(db, table("people_detail", peopleItem), "people_id", peopleID, detailValues);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("updateOnePeople failed", e);
        } finally {
            db.endTransaction();
        }
        notify(peopleItem, notify);
    }

    public long getPeopleID(AccountItemIdentity peopleDir, String sid) throws FlickrDatabaseException {
        try {
            // Returns -1 when the sid is not stored for this account.
            return findId(readable(), table("people_common", peopleDir), "sid=?", new String[] {sid});
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getPeopleID failed", e);
        }
    }

    public String getPeopleSID(AccountItemIdentity peopleItem) throws FlickrDatabaseException {
        // Throws when the row is missing or its sid is null.
        return requireString(table("people_common", peopleItem), "sid", "_id=?", args(peopleId(peopleItem)));
    }

    // ------------------------------------------------------------------ photos

    public long insertOrupdateOnePhoto(AccountItemIdentity photoDir, ContentValues commonValues,
            ContentValues detailValues, ContentValues authorValues, boolean notify)
            throws FlickrDatabaseException {
        SQLiteDatabase db = writable();
        long photoID;
        db.beginTransaction();
        try {
            // -1 means no default author. The author comes only from authorValues or from an
            // author_id already present in commonValues.
            photoID = upsertPhoto(db, photoDir, commonValues, detailValues, authorValues, -1);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("insertOrupdateOnePhoto failed", e);
        } finally {
            db.endTransaction();
        }
        if (notify) {
            // The notification goes to the item identity of the stored photo, built from the
            // directory's account and the found or new id, not to photoDir itself.
            notify(PhotoItemIdentity.create(photoDir.getAccountID(), photoID), true);
        }
        return photoID;
    }

    public void updateOnePhoto(AccountItemIdentity photoItem, ContentValues commonValues,
            ContentValues detailValues, ContentValues authorValues, boolean notify)
            throws FlickrDatabaseException {
        long photoID = photoId(photoItem);
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            // The caller's values are copied so that the author_id added below never changes them.
            ContentValues common = commonValues != null ? new ContentValues(commonValues) : new ContentValues();
            if (authorValues != null && authorValues.size() > 0) {
                // The author row is upserted by sid first, and its id goes into the photo's
                // author_id in the same update.
                common.put("author_id", upsertPeople(db, photoItem, authorValues, null));
            }
            if (common.size() > 0) {
                db.update(table("photo_common", photoItem), common, "_id=?", args(photoID));
            }
            if (detailValues != null && detailValues.size() > 0) {
                upsertDetail(db, table("photo_detail", photoItem), "photo_id", photoID, detailValues);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("updateOnePhoto failed", e);
        } finally {
            db.endTransaction();
        }
        notify(photoItem, notify);
    }

    public void updateOnePhotoExtraInfo(AccountItemIdentity photoItem,
            DatabaseConstants.View_Photos.PhotoChildUriType childType, ContentValues detailValues,
            boolean notify) throws FlickrDatabaseException {
        long photoID = photoId(photoItem);
        try {
            if (detailValues != null && detailValues.size() > 0) {
                upsertDetail(writable(), table("photo_detail", photoItem), "photo_id", photoID, detailValues);
            }
        } catch (SQLException e) {
            throw new FlickrDatabaseException("updateOnePhotoExtraInfo failed", e);
        }
        if (notify && photoItem instanceof PhotoItemIdentity) {
            try {
                ((PhotoItemIdentity) photoItem).notifyPhotoChildUriChange(mContext, childType);
            } catch (RuntimeException e) {
                Log.d(LOG_TAG, "no child uri to notify for " + photoItem);
            }
        }
    }

    public long getPhotoID(AccountItemIdentity photoDir, String sid) throws FlickrDatabaseException {
        try {
            return findId(readable(), table("photo_common", photoDir), "sid=?", new String[] {sid});
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getPhotoID failed", e);
        }
    }

    public String getPhotoSID(AccountItemIdentity photoItem) throws FlickrDatabaseException {
        return requireString(table("photo_common", photoItem), "sid", "_id=?", args(photoId(photoItem)));
    }

    public String getPhotoSecret(AccountItemIdentity photoItem) throws FlickrDatabaseException {
        // Throws when the photo row or its secret is missing.
        return requireString(table("photo_common", photoItem), "secret", "_id=?", args(photoId(photoItem)));
    }

    public long getPhotoAuthorID(AccountItemIdentity photoItem) throws FlickrDatabaseException {
        Cursor c = null;
        try {
            c = readable().query(table("photo_common", photoItem), new String[] {"author_id"},
                    "_id=?", args(photoId(photoItem)), null, null, null);
            // A missing photo throws instead of returning a made-up author id.
            if (c == null || !c.moveToFirst()) {
                throw new FlickrDatabaseException("no photo " + photoItem);
            }
            return c.getLong(0);
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getPhotoAuthorID failed", e);
        } finally {
            close(c);
        }
    }

    public Set<RelationDirIdentity> deleteOnePhoto(AccountItemIdentity photoItem) throws FlickrDatabaseException {
        long photoID = photoId(photoItem);
        SQLiteDatabase db = writable();
        Set<RelationDirIdentity> affected;
        db.beginTransaction();
        try {
            // Relations are read before the rows are deleted, because afterwards nothing is left
            // to show which folders held the photo.
            affected = relationsOf(db, photoItem, photoID);
            // Dependent rows go first and the photo_common row last, all in one transaction, so
            // either every trace of the photo is removed or none is.
            db.delete(table("photo_folder_relation", photoItem), "photo_id=?", args(photoID));
            db.delete(table("alsoin", photoItem), "photo_id=?", args(photoID));
            db.delete(table("photo_comments", photoItem), "photo_id=?", args(photoID));
            db.delete(table("photo_detail", photoItem), "photo_id=?", args(photoID));
            db.delete(table("photo_common", photoItem), "_id=?", args(photoID));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("deleteOnePhoto failed", e);
        } finally {
            db.endTransaction();
        }
        notifyAll(affected);
        return affected;
    }

    /** Puts a just uploaded photo at the head of the account's own photostream. */
    public Set<RelationDirIdentity> uploadOnePhoto(AccountItemIdentity photoItem) throws FlickrDatabaseException {
        long photoID = photoId(photoItem);
        SQLiteDatabase db = writable();
        Set<RelationDirIdentity> affected;
        db.beginTransaction();
        try {
            ContentValues author = new ContentValues();
            author.put("author_id", SELF_PEOPLE_ID);
            // The uploaded photo is attributed to the signed-in user, people id 1.
            db.update(table("photo_common", photoItem), author, "_id=?", args(photoID));
            RelationDirIdentity stream = RelationDirIdentity.create(photoItem.getAccountID(),
                    SELF_PEOPLE_ID, FOLDER_TYPE_PHOTOSTREAM, 0L);
            pushToFront(db, stream, photoID);
            affected = relationsOf(db, photoItem, photoID);
            // The stream is added explicitly; the result is a set, so it appears once even when
            // relationsOf already found it.
            affected.add(stream);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("uploadOnePhoto failed", e);
        } finally {
            db.endTransaction();
        }
        notifyAll(affected);
        return affected;
    }

    public Set<RelationDirIdentity> changeFavorite(AccountItemIdentity photoItem, boolean favorite)
            throws FlickrDatabaseException {
        long photoID = photoId(photoItem);
        SQLiteDatabase db = writable();
        Set<RelationDirIdentity> affected;
        db.beginTransaction();
        try {
            String photoTable = table("photo_common", photoItem);
            // The count is clamped in SQL. Favoriting with count_faves at -1 stores MAX(-1,0)+1 =
            // 1, and unfavoriting at 0 stores MAX(-1,0) = 0, so the count never drops below zero.
            db.execSQL("UPDATE " + photoTable + " SET is_favorite=?, count_faves="
                    + (favorite ? "MAX(count_faves,0)+1" : "MAX(count_faves-1,0)") + " WHERE _id=?",
                    new Object[] {favorite ? 1 : 0, photoID});
            RelationDirIdentity faves = RelationDirIdentity.create(photoItem.getAccountID(),
                    SELF_PEOPLE_ID, FOLDER_TYPE_FAVORITES, 0L);
            if (favorite) {
                pushToFront(db, faves, photoID);
            } else {
                // Unfavoriting removes only this photo's row from the self favorites folder and
                // leaves the other rows' sequences as they are.
                db.delete(table("photo_folder_relation", photoItem),
                        folderSelection() + " AND photo_id=?", append(folderArgs(faves), photoID));
            }
            affected = relationsOf(db, photoItem, photoID);
            affected.add(faves);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("changeFavorite failed", e);
        } finally {
            db.endTransaction();
        }
        // Both the photo and every folder that holds it, favorites included, are notified.
        notify(photoItem, true);
        notifyAll(affected);
        return affected;
    }

    public Set<RelationDirIdentity> addComment(AccountItemIdentity commentIdentity) throws FlickrDatabaseException {
        long photoID = photoId(commentIdentity);
        String text = commentIdentity instanceof AddCommentIdentity
                ? ((AddCommentIdentity) commentIdentity).mCommentText : null;
        SQLiteDatabase db = writable();
        Set<RelationDirIdentity> affected;
        db.beginTransaction();
        try {
            String commentTable = table("photo_comments", commentIdentity);
            ContentValues values = new ContentValues();
            values.put("photo_id", photoID);
            values.put("content", text);
            values.put("author_id", SELF_PEOPLE_ID);
            // date_create is Unix time in whole seconds, stored as a string.
            values.put("date_create", String.valueOf(System.currentTimeMillis() / 1000));
            // One past the highest sequence among this photo's comments, or 0 for its first
            // comment.
            values.put("sequence", nextSequence(db, commentTable, "photo_id=?", args(photoID)));
            db.insertOrThrow(commentTable, null, values);
            db.execSQL("UPDATE " + table("photo_common", commentIdentity)
                    + " SET count_comments=MAX(count_comments,0)+1 WHERE _id=?", new Object[] {photoID});
            affected = relationsOf(db, commentIdentity, photoID);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("addComment failed", e);
        } finally {
            db.endTransaction();
        }
        // The photo item identity is notified, not the comment identity, so views of that photo
        // refresh.
        notify(PhotoItemIdentity.create(commentIdentity.getAccountID(), photoID), true);
        return affected;
    }

    public void addFolderComment(AccountItemIdentity commentIdentity) throws FlickrDatabaseException {
        FolderItemIdentity folder = asFolderItem(commentIdentity);
        String text = commentIdentity instanceof AddFolderCommentIdentity
                ? ((AddFolderCommentIdentity) commentIdentity).getCommentText() : null;
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            String commentTable = table("folder_comments", commentIdentity);
            ContentValues values = new ContentValues();
            values.put("OWNER_id", folder.getPeopleID());
            values.put("folder_type", folder.getFolderType());
            values.put("folder_id", folder.getFolderID());
            values.put("content", text);
            values.put("author_id", SELF_PEOPLE_ID);
            values.put("date_create", String.valueOf(System.currentTimeMillis() / 1000));
            // The next sequence is computed over rows with this folder_id only, whatever their
            // owner or type.
            values.put("sequence", nextSequence(db, commentTable, "folder_id=?", args(folder.getFolderID())));
            db.insertOrThrow(commentTable, null, values);
            // The folder row is matched by _id equal to the identity's folder id.
            db.execSQL("UPDATE " + table("folders", commentIdentity)
                    + " SET folder_count_comments=MAX(folder_count_comments,0)+1 WHERE _id=?",
                    new Object[] {folder.getFolderID()});
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("addFolderComment failed", e);
        } finally {
            db.endTransaction();
        }
        notify(folder, true);
    }

    // ------------------------------------------------------------------ folders

    public long insertOrUpdateOneFolder(AccountItemIdentity folderDir, ContentValues folderValues,
            ContentValues primaryPhotoValues, boolean notify) throws FlickrDatabaseException {
        SQLiteDatabase db = writable();
        long folderID;
        db.beginTransaction();
        try {
            // folderDir is passed both as the table source and as the directory, so a
            // FolderDirIdentity fixes the owner and type of the stored folder.
            folderID = upsertFolder(db, folderDir, folderDir, folderValues, primaryPhotoValues);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("insertOrUpdateOneFolder failed", e);
        } finally {
            db.endTransaction();
        }
        notify(folderDir, notify);
        return folderID;
    }

    public void updateOneFolder(AccountItemIdentity folderItem, ContentValues folderValues,
            ContentValues primaryPhotoValues, boolean notify) throws FlickrDatabaseException {
        FolderItemIdentity folder = asFolderItem(folderItem);
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            // Values are copied so that adding primary_photo_id never alters the caller's
            // ContentValues.
            ContentValues values = folderValues != null ? new ContentValues(folderValues) : new ContentValues();
            if (primaryPhotoValues != null && primaryPhotoValues.size() > 0) {
                // The primary photo's author defaults to the folder's owner when its values carry
                // no author_id.
                values.put("primary_photo_id", upsertPhoto(db, folderItem, primaryPhotoValues, null, null,
                        folder.getPeopleID()));
            }
            if (values.size() > 0) {
                db.update(table("folders", folderItem), values, "_id=?", args(folder.getFolderID()));
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("updateOneFolder failed", e);
        } finally {
            db.endTransaction();
        }
        notify(folderItem, notify);
    }

    public long getPhotosetID(AccountItemIdentity folderDir, String sid) throws FlickrDatabaseException {
        try {
            return findId(readable(), table("folders", folderDir), "sid=?", new String[] {sid});
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getPhotosetID failed", e);
        }
    }

    public String getPhotosetSID(AccountItemIdentity folderItem) throws FlickrDatabaseException {
        return requireString(table("folders", folderItem), "sid", "_id=?", args(asFolderItem(folderItem).getFolderID()));
    }

    public void insertOrUpdateFolderPage(AccountItemIdentity folderPage, List<ContentValues> folderValuesList,
            List<ContentValues> primaryPhotoValuesList, boolean notify) throws FlickrDatabaseException {
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            int base = pageBase(folderPage);
            for (int i = 0; i < size(folderValuesList); i++) {
                ContentValues folder = new ContentValues(folderValuesList.get(i));
                // Sequences continue across pages. Page 3 at 20 per page numbers its folders 40 to
                // 59, starting from pageBase.
                folder.put("sequence", base + i);
                // Primary photo values are matched by index; a shorter or null list gives null for
                // the missing entries.
                upsertFolder(db, folderPage, folderPage, folder, get(primaryPhotoValuesList, i));
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("insertOrUpdateFolderPage failed", e);
        } finally {
            db.endTransaction();
        }
        notify(folderPage, notify);
    }

    /**
     * Stores one page of a folder's photos: the page's old relation rows are replaced by the new
     * ones, whose photo (and author) rows are inserted or updated by sid.
     */
    public void insertOrUpdateRelations(AccountItemIdentity relationPage, List<ContentValues> relationValuesList,
            List<ContentValues> photoCommonValuesList, List<ContentValues> photoDetailValuesList,
            List<ContentValues> authorValuesList, boolean notify) throws FlickrDatabaseException {
        FolderItemIdentity folder = asFolderItem(relationPage);
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            String relationTable = table("photo_folder_relation", relationPage);
            String owner = folderSelection();
            String range = relationPage instanceof IPage ? DatabaseUtil.createRangeSelection((IPage) relationPage) : null;
            // For a page identity, only the relations in that page's range are replaced. Any other
            // folder identity clears all of the folder's relations before the new ones are
            // inserted.
            db.delete(relationTable, range == null ? owner : owner + " AND " + range, folderArgs(folder));
            int base = pageBase(relationPage);
            int count = size(photoCommonValuesList);
            for (int i = 0; i < count; i++) {
                // With one author entry per photo, each photo gets its own author. Otherwise the
                // first entry, or null, is used for all of them: 20 photos and 1 author give every
                // photo that author.
                ContentValues author = size(authorValuesList) == count ? authorValuesList.get(i)
                        : get(authorValuesList, 0);
                long photoID = upsertPhoto(db, relationPage, photoCommonValuesList.get(i),
                        get(photoDetailValuesList, i), author, author == null ? folder.getPeopleID() : -1);
                // The caller's relation values are copied. The owner, type, folder, photo and
                // sequence keys always overwrite any the caller set.
                ContentValues relation = get(relationValuesList, i) != null
                        ? new ContentValues(relationValuesList.get(i)) : new ContentValues();
                relation.put("owner_id", folder.getPeopleID());
                relation.put("folder_type", folder.getFolderType());
                relation.put("folder_id", folder.getFolderID());
                relation.put("photo_id", photoID);
                relation.put("sequence", base + i);
                // insertOrThrow makes any constraint failure abort the whole page, which also
                // rolls back the delete above.
                db.insertOrThrow(relationTable, null, relation);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("insertOrUpdateRelations failed", e);
        } finally {
            db.endTransaction();
        }
        notify(relationPage, notify);
    }

    /** Position of a photo within a folder's stored relations, or -1. */
    public int getSequence(AccountItemIdentity relationDir, PhotoItemIdentity photoItem) throws FlickrDatabaseException {
        FolderItemIdentity folder = asFolderItem(relationDir);
        Cursor c = null;
        try {
            c = readable().query(table("photo_folder_relation", relationDir), new String[] {"sequence"},
                    folderSelection() + " AND photo_id=?", append(folderArgs(folder), photoItem.getPhotoID()), null, null,
                    "sequence ASC");
            // With several rows for the photo, the smallest sequence is returned; -1 means the
            // photo is not in the folder.
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        } catch (SQLException e) {
            throw new FlickrDatabaseException("getSequence failed", e);
        } finally {
            close(c);
        }
    }

    public void insertOrUpdateAlsoIn(AccountItemIdentity photoItem, List<ContentValues> folderValuesList,
            List<ContentValues> primaryPhotoValuesList, boolean notify) throws FlickrDatabaseException {
        // No alsoIn or owner values are passed, so each folder gets an alsoin row holding only the
        // keys storeAlsoIn adds.
        storeAlsoIn(photoItem, null, folderValuesList, null, primaryPhotoValuesList, notify);
    }

    public void insertOrUpdateAlsoInPage(AccountItemIdentity alsoInPage, List<ContentValues> alsoInValuesList,
            List<ContentValues> folderValuesList, List<ContentValues> ownerValuesList,
            List<ContentValues> primaryPhotoValuesList, boolean notify) throws FlickrDatabaseException {
        storeAlsoIn(alsoInPage, alsoInValuesList, folderValuesList, ownerValuesList, primaryPhotoValuesList, notify);
    }

    // ------------------------------------------------------------------ contacts

    public void insertOrUpdateContactPage(AccountItemIdentity contactPage, List<ContentValues> contactValuesList,
            List<ContentValues> peopleCommonValuesList, List<ContentValues> peopleDetailValuesList, boolean notify)
            throws FlickrDatabaseException {
        // Contacts are stored under the page identity's people id. A non-people identity throws
        // before the transaction opens.
        long ownerID = peopleId(contactPage);
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            String contactTable = table("contacts", contactPage);
            String range = contactPage instanceof IPage ? DatabaseUtil.createRangeSelection((IPage) contactPage) : null;
            // Removes this owner's contacts, limited to the page's range when the identity is a
            // page.
            db.delete(contactTable, "owner_id=?" + (range == null ? "" : " AND " + range), args(ownerID));
            int base = pageBase(contactPage);
            for (int i = 0; i < size(peopleCommonValuesList); i++) {
                long peopleID = upsertPeople(db, contactPage, peopleCommonValuesList.get(i),
                        get(peopleDetailValuesList, i));
                ContentValues contact = get(contactValuesList, i) != null
                        ? new ContentValues(contactValuesList.get(i)) : new ContentValues();
                contact.put("owner_id", ownerID);
                contact.put("contact_people_id", peopleID);
                // A sequence supplied by the caller wins; otherwise the page base plus the index
                // is used.
                if (!contact.containsKey("sequence")) {
                    contact.put("sequence", base + i);
                }
                db.insertOrThrow(contactTable, null, contact);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("insertOrUpdateContactPage failed", e);
        } finally {
            db.endTransaction();
        }
        notify(contactPage, notify);
    }

    public void insertOrUpdateContactActivities(AccountItemIdentity account,
            List<ContentValues> contactPeopleValuesList, List<List<ContentValues>> activityValuesListList,
            List<List<ContentValues>> photoValuesListList, boolean notify) throws FlickrDatabaseException {
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            String activityTable = table("contact_activities", account);
            // The whole activity table is cleared, so each call replaces every stored activity,
            // not only those of the listed contacts.
            db.delete(activityTable, null, null);
            for (int i = 0; i < size(contactPeopleValuesList); i++) {
                long peopleID = upsertPeople(db, account, contactPeopleValuesList.get(i), null);
                List<ContentValues> activities = get(activityValuesListList, i);
                List<ContentValues> photos = get(photoValuesListList, i);
                // Activities are paired with photos by index and the loop runs over photos. Extra
                // activity entries are ignored, and missing ones become rows holding only the ids.
                for (int j = 0; j < size(photos); j++) {
                    // Each activity photo's author defaults to the contact it belongs to.
                    long photoID = upsertPhoto(db, account, photos.get(j), null, null, peopleID);
                    ContentValues activity = get(activities, j) != null
                            ? new ContentValues(activities.get(j)) : new ContentValues();
                    activity.put("contact_people_id", peopleID);
                    activity.put("photo_id", photoID);
                    db.insertOrThrow(activityTable, null, activity);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("insertOrUpdateContactActivities failed", e);
        } finally {
            db.endTransaction();
        }
        notify(account, notify);
    }

    public void sendInvite(AccountItemIdentity invite, ContentValues peopleCommonValues) throws FlickrDatabaseException {
        // For an identity that is not a SendInviteIdentity, both flags are false and the person is
        // stored as a plain contact.
        boolean friend = invite instanceof SendInviteIdentity && ((SendInviteIdentity) invite).isFriend();
        boolean family = invite instanceof SendInviteIdentity && ((SendInviteIdentity) invite).isFamily();
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            // The person is upserted by sid from the given values, so inviting someone not yet
            // stored creates their people row.
            long peopleID = upsertPeople(db, invite, peopleCommonValues, null);
            setContact(db, invite, peopleID, true, friend, family);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("sendInvite failed", e);
        } finally {
            db.endTransaction();
        }
    }

    public void addOneContact(AccountItemIdentity peopleItem) throws FlickrDatabaseException {
        changeContact(peopleItem, true, false, false);
    }

    public void editOneContact(AccountItemIdentity peopleItem) throws FlickrDatabaseException {
        boolean friend = peopleItem instanceof EditContactIdentity && ((EditContactIdentity) peopleItem).isFriend();
        boolean family = peopleItem instanceof EditContactIdentity && ((EditContactIdentity) peopleItem).isFamily();
        // Any identity that is not an EditContactIdentity clears both flags.
        changeContact(peopleItem, true, friend, family);
    }

    public void removeOneContact(AccountItemIdentity peopleItem) throws FlickrDatabaseException {
        changeContact(peopleItem, false, false, false);
    }

    // ------------------------------------------------------------------ internals

    private void changeContact(AccountItemIdentity peopleItem, boolean isContact, boolean friend, boolean family)
            throws FlickrDatabaseException {
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            // A non-people identity makes peopleId throw inside the transaction. finally still
            // ends it unmarked, so nothing is committed.
            setContact(db, peopleItem, peopleId(peopleItem), isContact, friend, family);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("contact change failed", e);
        } finally {
            db.endTransaction();
        }
        notify(peopleItem, true);
    }

    private void setContact(SQLiteDatabase db, AccountItemIdentity account, long peopleID, boolean isContact,
            boolean friend, boolean family) {
        String contactTable = table("contacts", account);
        // Contacts written here always belong to the signed-in user, owner id 1.
        String where = "owner_id=? AND contact_people_id=?";
        String[] whereArgs = args(SELF_PEOPLE_ID, peopleID);
        ContentValues flags = new ContentValues();
        flags.put("is_contact", isContact ? 1 : 0);
        flags.put("is_friend", friend ? 1 : 0);
        flags.put("is_family", family ? 1 : 0);
        // Removal deletes the contact row. Adding or editing first tries an update and inserts
        // only when no row matched.
        if (!isContact) {
            db.delete(contactTable, where, whereArgs);
        } else if (db.update(contactTable, flags, where, whereArgs) == 0) {
            ContentValues contact = new ContentValues(flags);
            contact.put("owner_id", SELF_PEOPLE_ID);
            contact.put("contact_people_id", peopleID);
            // The contact's sid is copied from people_common and is null when the people row has
            // none.
            contact.put("sid", stringOrNull(db, table("people_common", account), "sid", "_id=?", args(peopleID)));
            // New contacts are placed after the owner's highest sequence, or at 0 when the owner
            // has none.
            contact.put("sequence", nextSequence(db, contactTable, "owner_id=?", args(SELF_PEOPLE_ID)));
            db.insertOrThrow(contactTable, null, contact);
        }
        // The same three flags are copied into people_detail in every case, so a removed contact
        // has is_contact 0 there.
        upsertDetail(db, table("people_detail", account), "people_id", peopleID, flags);
    }

    private void storeAlsoIn(AccountItemIdentity identity, List<ContentValues> alsoInValuesList,
            List<ContentValues> folderValuesList, List<ContentValues> ownerValuesList,
            List<ContentValues> primaryPhotoValuesList, boolean notify) throws FlickrDatabaseException {
        // The identity must be a PhotoItemIdentity, or photoId throws before any write.
        long photoID = photoId(identity);
        // -1 means no folder type. The delete below then covers every alsoin row of the photo, and
        // folders with no folder_type of their own are stored with -1.
        int folderType = identity instanceof AlsoInDirIdentity ? ((AlsoInDirIdentity) identity).getFolderType() : -1;
        SQLiteDatabase db = writable();
        db.beginTransaction();
        try {
            String alsoInTable = table("alsoin", identity);
            String where = "photo_id=?" + (folderType != -1 ? " AND folder_type=?" : "");
            String[] whereArgs = folderType != -1 ? args(photoID, folderType) : args(photoID);
            String range = identity instanceof IPage ? DatabaseUtil.createRangeSelection((IPage) identity) : null;
            // With a page identity, only that page's range of the photo's rows is cleared.
            db.delete(alsoInTable, range == null ? where : where + " AND " + range, whereArgs);
            int base = pageBase(identity);
            for (int i = 0; i < size(folderValuesList); i++) {
                ContentValues folder = new ContentValues(folderValuesList.get(i));
                long ownerID = -1;
                ContentValues owner = get(ownerValuesList, i);
                if (owner != null) {
                    // When owner values are present, the owner is upserted and its id is written
                    // into the folder. Otherwise the folder values keep whatever owner_id they
                    // carry.
                    ownerID = upsertPeople(db, identity, owner, null);
                    folder.put("owner_id", ownerID);
                }
                // A folder_type in the folder values wins over the identity's type.
                int type = folder.containsKey("folder_type") ? folder.getAsInteger("folder_type") : folderType;
                folder.put("folder_type", type);
                // Null is passed as the directory, so upsertFolder keeps the owner and type set
                // above instead of taking them from the identity.
                long folderID = upsertFolder(db, identity, null, folder, get(primaryPhotoValuesList, i));
                ContentValues alsoIn = get(alsoInValuesList, i) != null
                        ? new ContentValues(alsoInValuesList.get(i)) : new ContentValues();
                alsoIn.put("photo_id", photoID);
                alsoIn.put("folder_type", type);
                alsoIn.put("folder_id", folderID);
                alsoIn.put("sequence", base + i);
                db.insertOrThrow(alsoInTable, null, alsoIn);
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("storeAlsoIn failed", e);
        } finally {
            db.endTransaction();
        }
        notify(identity, notify);
    }

    /** Inserts or updates (by sid) a people row and its detail row; returns the people id. */
    private long upsertPeople(SQLiteDatabase db, AccountItemIdentity account, ContentValues common,
            ContentValues detail) {
        // Common values are matched by sid; without a sid a new row is always inserted.
        long peopleID = upsertBySid(db, table("people_common", account), common);
        if (detail != null && detail.size() > 0) {
            upsertDetail(db, table("people_detail", account), "people_id", peopleID, detail);
        }
        return peopleID;
    }

    /**
     * Inserts or updates (by sid) a photo row; its author is stored from authorValues, else
     * defaultAuthorID is used when it is not -1.
     */
    private long upsertPhoto(SQLiteDatabase db, AccountItemIdentity account, ContentValues common,
            ContentValues detail, ContentValues author, long defaultAuthorID) {
        ContentValues values = common != null ? new ContentValues(common) : new ContentValues();
        // Author values win over the default. The default is used only when the photo values do
        // not already carry an author_id.
        if (author != null && author.size() > 0) {
            values.put("author_id", upsertPeople(db, account, author, null));
        } else if (defaultAuthorID != -1 && !values.containsKey("author_id")) {
            values.put("author_id", defaultAuthorID);
        }
        long photoID = upsertBySid(db, table("photo_common", account), values);
        if (detail != null && detail.size() > 0) {
            upsertDetail(db, table("photo_detail", account), "photo_id", photoID, detail);
        }
        return photoID;
    }

    /** Inserts or updates (by sid and folder type) a folder row and its primary photo. */
    private long upsertFolder(SQLiteDatabase db, AccountItemIdentity account, AccountItemIdentity folderDir,
            ContentValues folderValues, ContentValues primaryPhotoValues) {
        ContentValues values = folderValues != null ? new ContentValues(folderValues) : new ContentValues();
        // getAsLong is read only when the key exists. A FolderDirIdentity below replaces both
        // owner and type.
        long ownerID = values.containsKey("owner_id") ? values.getAsLong("owner_id") : -1;
        if (folderDir instanceof FolderDirIdentity) {
            FolderDirIdentity dir = (FolderDirIdentity) folderDir;
            ownerID = dir.getPeopleID();
            values.put("owner_id", ownerID);
            values.put("folder_type", dir.getFolderType());
        }
        if (primaryPhotoValues != null && primaryPhotoValues.size() > 0) {
            values.put("primary_photo_id", upsertPhoto(db, account, primaryPhotoValues, null, null, ownerID));
        }
        String table = table("folders", account);
        String sid = values.getAsString("sid");
        long folderID = -1;
        if (sid != null) {
            // Folders are matched by sid and folder type when a type is known, so the same sid
            // under two types gives two rows. Without a sid the folder is always inserted.
            folderID = values.containsKey("folder_type")
                    ? findId(db, table, "sid=? AND folder_type=?",
                            new String[] {sid, String.valueOf(values.getAsInteger("folder_type"))})
                    : findId(db, table, "sid=?", new String[] {sid});
        }
        if (folderID != -1) {
            db.update(table, values, "_id=?", args(folderID));
            return folderID;
        }
        return db.insertOrThrow(table, null, values);
    }

    private long upsertBySid(SQLiteDatabase db, String table, ContentValues values) {
        ContentValues v = values != null ? values : new ContentValues();
        String sid = v.getAsString("sid");
        // The result is either the matched row's _id or the new row's id. insertOrThrow throws
        // rather than returning -1, so callers never get -1 here.
        long id = sid != null ? findId(db, table, "sid=?", new String[] {sid}) : -1;
        if (id != -1) {
            if (v.size() > 0) {
                db.update(table, v, "_id=?", args(id));
            }
            return id;
        }
        return db.insertOrThrow(table, null, v);
    }

    private static void upsertDetail(SQLiteDatabase db, String table, String keyColumn, long key,
            ContentValues values) {
        // Update first; if no row has this key, the values plus the key column are inserted. The
        // caller's values are copied before the key is added.
        if (db.update(table, values, keyColumn + "=?", args(key)) == 0) {
            ContentValues v = new ContentValues(values);
            v.put(keyColumn, key);
            db.insertOrThrow(table, null, v);
        }
    }

    /** Moves every photo of a relation one place down and puts photoID first. */
    private void pushToFront(SQLiteDatabase db, RelationDirIdentity dir, long photoID) {
        String relationTable = table("photo_folder_relation", dir);
        String where = folderSelection();
        // The photo's old row in this folder is removed first, so repeating the call never lists
        // it twice.
        db.delete(relationTable, where + " AND photo_id=?", append(folderArgs(dir), photoID));
        // The bound values must follow folderSelection's column order. Example: rows at 0, 1 and 2
        // with the photo at 1 become 1 and 3 after the delete and shift. The photo is then
        // inserted at 0, leaving 2 unused.
        db.execSQL("UPDATE " + relationTable + " SET sequence=sequence+1 WHERE " + where,
                new Object[] {dir.getPeopleID(), dir.getFolderType(), dir.getFolderID()});
        ContentValues relation = new ContentValues();
        relation.put("owner_id", dir.getPeopleID());
        relation.put("folder_type", dir.getFolderType());
        relation.put("folder_id", dir.getFolderID());
        relation.put("photo_id", photoID);
        relation.put("sequence", 0);
        db.insertOrThrow(relationTable, null, relation);
    }

    private Set<RelationDirIdentity> relationsOf(SQLiteDatabase db, AccountItemIdentity account, long photoID) {
        Set<RelationDirIdentity> result = new HashSet<RelationDirIdentity>();
        // The distinct query returns each owner, type and folder once, even when the photo has
        // several rows in one folder.
        Cursor c = db.query(true, table("photo_folder_relation", account),
                new String[] {"owner_id", "folder_type", "folder_id"}, "photo_id=?", args(photoID),
                null, null, null, null);
        try {
            while (c != null && c.moveToNext()) {
                result.add(RelationDirIdentity.create(account.getAccountID(), c.getLong(0), c.getInt(1),
                        c.getLong(2)));
            }
        } finally {
            close(c);
        }
        return result;
    }

    private static String folderSelection() {
        return "owner_id=? AND folder_type=? AND folder_id=?";
    }

    private static String[] folderArgs(FolderItemIdentity folder) {
        return args(folder.getPeopleID(), folder.getFolderType(), folder.getFolderID());
    }

    private static String[] args(Object... values) {
        // Each bind value becomes its String.valueOf form, as the String[] selection-argument APIs
        // require.
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    private static String[] append(String[] first, Object last) {
        // The array is copied rather than grown, so a folderArgs result can be extended with one
        // extra photo_id value.
        String[] result = new String[first.length + 1];
        System.arraycopy(first, 0, result, 0, first.length);
        result[first.length] = String.valueOf(last);
        return result;
    }

    private static int nextSequence(SQLiteDatabase db, String table, String where, String[] whereArgs) {
        Cursor c = db.rawQuery("SELECT MAX(sequence) FROM " + table + " WHERE " + where, whereArgs);
        try {
            // MAX over no rows is NULL, which gives 0; otherwise the result is the highest
            // sequence plus one, so 4 gives 5.
            return c != null && c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 0;
        } finally {
            close(c);
        }
    }

    private static long findId(SQLiteDatabase db, String table, String where, String[] args) {
        // Limit "1" reads only the first match, and -1 stands for no row.
        Cursor c = db.query(table, new String[] {"_id"}, where, args, null, null, null, "1");
        try {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            close(c);
        }
    }

    private static String stringOrNull(SQLiteDatabase db, String table, String column, String where,
            String[] whereArgs) {
        Cursor c = db.query(table, new String[] {column}, where, whereArgs, null, null, null, "1");
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            close(c);
        }
    }

    private String requireString(String table, String column, String where, String[] whereArgs)
            throws FlickrDatabaseException {
        String value;
        try {
            value = stringOrNull(readable(), table, column, where, whereArgs);
        } catch (SQLException e) {
            throw new FlickrDatabaseException("reading " + column + " from " + table + " failed", e);
        }
        // A stored NULL and a missing row both count as absent and throw. The message quotes the
        // first where argument.
        if (value == null) {
            throw new FlickrDatabaseException("no " + column + " in " + table + " for " + whereArgs[0]);
        }
        return value;
    }

    private static int pageBase(AccountItemIdentity identity) {
        if (identity instanceof IPage) {
            IPage page = (IPage) identity;
            // Pages are 1-based: page 3 at 20 per page gives 40, and page 0 or 1 gives 0.
            // Identities that are not pages always start at 0.
            return Math.max(page.getPage() - 1, 0) * page.getPerPage();
        }
        return 0;
    }

    private static String table(String prefix, AccountItemIdentity identity) {
        return DatabaseUtil.createOtherTableName(prefix, identity);
    }

    private static long peopleId(AccountItemIdentity identity) throws FlickrDatabaseException {
        if (identity instanceof PeopleItemIdentity) {
            return ((PeopleItemIdentity) identity).getPeopleID();
        }
        throw new FlickrDatabaseException("not a people identity: " + identity);
    }

    private static long photoId(AccountItemIdentity identity) throws FlickrDatabaseException {
        if (identity instanceof PhotoItemIdentity) {
            return ((PhotoItemIdentity) identity).getPhotoID();
        }
        throw new FlickrDatabaseException("not a photo identity: " + identity);
    }

    private static FolderItemIdentity asFolderItem(AccountItemIdentity identity) throws FlickrDatabaseException {
        if (identity instanceof FolderItemIdentity) {
            return (FolderItemIdentity) identity;
        }
        throw new FlickrDatabaseException("not a folder identity: " + identity);
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    private static <T> T get(List<T> list, int index) {
        // Null lists and out-of-range indexes read as null, so parallel lists may be shorter than
        // the list being looped over.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static void close(Cursor c) {
        if (c != null) {
            c.close();
        }
    }

    private SQLiteDatabase writable() throws FlickrDatabaseException {
        try {
            // An SQLException from opening the database is wrapped, so callers handle a single
            // exception type.
            return getWritableDatabase();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("cannot open the database", e);
        }
    }

    private SQLiteDatabase readable() throws FlickrDatabaseException {
        try {
            return getReadableDatabase();
        } catch (SQLException e) {
            throw new FlickrDatabaseException("cannot open the database", e);
        }
    }

    private void notify(AccountItemIdentity identity, boolean notify) {
        // A false flag or a null identity sends nothing; callers pass their notify argument
        // straight through.
        if (!notify || identity == null) {
            return;
        }
        try {
            identity.notifyChange(mContext);
        } catch (RuntimeException e) {
            // some identities have no URI of their own
            Log.d(LOG_TAG, "no uri to notify for " + identity);
        }
    }

    private void notifyAll(Set<RelationDirIdentity> identities) {
        // Each folder is notified separately, and notify logs and skips any folder that has no
        // URI.
        for (RelationDirIdentity identity : identities) {
            notify(identity, true);
        }
    }
}
