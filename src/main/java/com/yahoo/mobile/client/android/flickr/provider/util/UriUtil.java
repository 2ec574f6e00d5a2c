/*
 * Builds content URIs for the app's provider: accounts, people, contacts, folders, relations,
 * photos and activity feeds. Nearly every method either takes a DatabaseIdentity and returns its
 * createUri, or takes raw ids, creates the matching identity and does the same, so callers can use
 * whichever form they hold. Photo detail URIs (EXIF, geo, share ability, short URL and sizes) are
 * child URIs of a photo item identity, chosen by PhotoChildUriType.
 */
package com.yahoo.mobile.client.android.flickr.provider.util;

import android.net.Uri;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseConstants;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;

public class UriUtil {
    /**
     * Goes through AccountItemIdentity.createUri, not through the string-formatting overload
     * below, so the two overloads rely on separate code.
     */
    public static Uri createAccountItemUri(long accountId) {
        DatabaseIdentity.AccountItemIdentity itemIdentity = DatabaseIdentity.AccountItemIdentity.create(accountId);
        return itemIdentity.createUri();
    }

    /**
     * Formats the account id straight into the provider's accounts path; for example, account id
     * 42 gives the provider authority followed by /accounts/42.
     */
    public static Uri createAccountItemUri(DatabaseIdentity.AccountItemIdentity itemIdentity) {
        return Uri.parse(String.format("content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s",
                itemIdentity.getAccountID()));
    }

    public static Uri createPeopleItemUri(DatabaseIdentity.PeopleItemIdentity itemIdentity) {
        return itemIdentity.createUri();
    }

    /**
     * Raw-id form of the people item URI, keyed by account and contact id.
     */
    public static Uri createPeopleItemUri(long accountId, long contactId) {
        DatabaseIdentity.PeopleItemIdentity itemIdentity = DatabaseIdentity.PeopleItemIdentity.create(accountId, contactId);
        return itemIdentity.createUri();
    }

    public static Uri createContactPageUri(DatabaseIdentity.ContactPageIdentity itemIdentity) {
        return itemIdentity.createUri();
    }

    /**
     * Contact page URI: page and perPage go into the identity together with the two ids.
     */
    public static Uri createContactPageUri(long accountId, long contactId, int page, int perPage) {
        DatabaseIdentity.ContactPageIdentity itemIdentity = DatabaseIdentity.ContactPageIdentity.create(accountId, contactId, page, perPage);
        return itemIdentity.createUri();
    }

    /**
     * Contacts directory; only the identity form exists here.
     */
    public static Uri createContactDirUri(DatabaseIdentity.ContactDirIdentity dirIdentity) {
        return dirIdentity.createUri();
    }

    public static Uri createFolderDirUri(DatabaseIdentity.FolderDirIdentity itemIdentity) {
        return itemIdentity.createUri();
    }

    /**
     * Folder directory for one person; folderType is an int code, like the fixed codes in the
     * photoset and gallery methods at the end.
     */
    public static Uri createFolderDirUri(long accountId, long peopleId, int folderType) {
        DatabaseIdentity.FolderDirIdentity itemIdentity = DatabaseIdentity.FolderDirIdentity.create(accountId, peopleId, folderType);
        return itemIdentity.createUri();
    }

    public static Uri createFolderPageUri(DatabaseIdentity.FolderPageIdentity itemIdentity) {
        return itemIdentity.createUri();
    }

    /**
     * Paged form of the folder directory: the same three keys plus page and perPage.
     */
    public static Uri createFolderPageUri(long accountId, long peopleId, int folderType, int page, int perPage) {
        DatabaseIdentity.FolderPageIdentity itemIdentity = DatabaseIdentity.FolderPageIdentity.create(accountId, peopleId, folderType, page, perPage);
        return itemIdentity.createUri();
    }

    public static Uri createFolderItemUri(DatabaseIdentity.FolderItemIdentity itemIdentity) {
        return itemIdentity.createUri();
    }

    /**
     * A single folder, addressed by adding folderId to the directory keys.
     */
    public static Uri createFolderItemUri(long accountId, long peopleId, int folderType, long folderId) {
        DatabaseIdentity.FolderItemIdentity itemIdentity = DatabaseIdentity.FolderItemIdentity.create(accountId, peopleId, folderType, folderId);
        return itemIdentity.createUri();
    }

    public static Uri createFolderCommentDirUri(DatabaseIdentity.FolderCommentDirIdentity itemIdentity) {
        return itemIdentity.createUri();
    }

    /**
     * Comment directory of one folder, keyed like the folder item.
     */
    public static Uri createFolderCommentDirUri(long accountId, long peopleId, int folderType, long folderId) {
        DatabaseIdentity.FolderCommentDirIdentity itemIdentity = DatabaseIdentity.FolderCommentDirIdentity.create(accountId, peopleId, folderType, folderId);
        return itemIdentity.createUri();
    }

    public static Uri createRelationDirUri(DatabaseIdentity.RelationDirIdentity dirIdentity) {
        return dirIdentity.createUri();
    }

    /**
     * Relation directory, taking the same four keys as a folder item.
     */
    public static Uri createRelationDirUri(long accountId, long peopleId, int folderType, long folderId) {
        DatabaseIdentity.RelationDirIdentity dirIdentity = DatabaseIdentity.RelationDirIdentity.create(accountId, peopleId, folderType, folderId);
        return dirIdentity.createUri();
    }

    public static Uri createRelationPageUri(DatabaseIdentity.RelationPageIdentity pageIdentity) {
        return pageIdentity.createUri();
    }

    /**
     * Paged relation directory: the four folder keys plus page and perPage.
     */
    public static Uri createRelationPageUri(long accountId, long peopleId, int folderType, long folderId, int page, int perPage) {
        DatabaseIdentity.RelationPageIdentity pageIdentity = DatabaseIdentity.RelationPageIdentity.create(accountId, peopleId, folderType, folderId, page, perPage);
        return pageIdentity.createUri();
    }

    /**
     * One photo inside a relation: the folder keys plus photoId, with only a raw-id form.
     */
    public static Uri createRelationItemUri(long accountId, long peopleId, int folderType, long folderId, long photoId) {
        DatabaseIdentity.RelationItemIdentity photoItemIdentity = DatabaseIdentity.RelationItemIdentity.create(accountId, peopleId, folderType, folderId, photoId);
        return photoItemIdentity.createUri();
    }

    public static Uri createPhotoItemUri(DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
        return photoItemIdentity.createUri();
    }

    /**
     * Plain photo item URI; the child URIs below all start from this same identity.
     */
    public static Uri createPhotoItemUri(long accountId, long photoId) {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountId, photoId);
        return photoItemIdentity.createUri();
    }

    /**
     * EXIF child URI, the one PhotoExifLoader queries.
     */
    public static Uri createPhotoExifUri(long accountId, long photoId) {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountId, photoId);
        return photoItemIdentity.createPhotoChildUri(DatabaseConstants.View_Photos.PhotoChildUriType.EXIF);
    }

    /**
     * Geo child URI of the photo.
     */
    public static Uri createPhotoGeoUri(long accountId, long photoId) {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountId, photoId);
        return photoItemIdentity.createPhotoChildUri(DatabaseConstants.View_Photos.PhotoChildUriType.GEO);
    }

    /**
     * Delegates to the identity overload, so both forms produce the same URI.
     */
    public static Uri createPhotoCanShareUri(long accountId, long photoId) {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountId, photoId);
        return createPhotoCanShareUri(photoItemIdentity);
    }

    public static Uri createPhotoCanShareUri(DatabaseIdentity.PhotoItemIdentity photoItemIdentity) {
        return photoItemIdentity.createPhotoChildUri(DatabaseConstants.View_Photos.PhotoChildUriType.CAN_SHARE);
    }

    /**
     * Short-URL child URI of the photo.
     */
    public static Uri createPhotoShortUrlUri(long accountId, long photoId) {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountId, photoId);
        return photoItemIdentity.createPhotoChildUri(DatabaseConstants.View_Photos.PhotoChildUriType.SHORT_URL);
    }

    /**
     * Size child URI, the one PhotoSizeLoader queries for thumbnail_path.
     */
    public static Uri createPhotoSizeUri(long accountId, long photoId) {
        DatabaseIdentity.PhotoItemIdentity photoItemIdentity = DatabaseIdentity.PhotoItemIdentity.create(accountId, photoId);
        return photoItemIdentity.createPhotoChildUri(DatabaseConstants.View_Photos.PhotoChildUriType.PHOTO_SIZE);
    }

    public static Uri createPhotoCommentDirUri(DatabaseIdentity.PhotoCommentDirIdentity photoCommentDirIdentity) {
        return photoCommentDirIdentity.createUri();
    }

    /**
     * Comment directory of a photo, keyed only by account and photo id.
     */
    public static Uri createPhotoCommentDirUri(long accountId, long photoId) {
        DatabaseIdentity.PhotoCommentDirIdentity photoCommentDirIdentity = DatabaseIdentity.PhotoCommentDirIdentity.create(accountId, photoId);
        return photoCommentDirIdentity.createUri();
    }

    /**
     * Recent activity is paged per account only, with no people or folder ids.
     */
    public static Uri createRecentActivityUri(long accountId, int page, int perPage) {
        DatabaseIdentity.RecentActivityPageIdentity identity = DatabaseIdentity.RecentActivityPageIdentity.create(accountId, page, perPage);
        return identity.createUri();
    }

    /**
     * Contact activity directory for one account, without paging.
     */
    public static Uri createContactActiviyDirUri(long accountId) {
        DatabaseIdentity.ContactActivityDirIdentity identity = DatabaseIdentity.ContactActivityDirIdentity.create(accountId);
        return identity.createUri();
    }

    /**
     * Photosets use a directory identity without paging, unlike the gallery variant below, which
     * takes page and perPage.
     */
    public static Uri createAlsoInPhotosetUri(long accountId, long photoId) {
        // folder type for all photosets
        int folderType = 6;
        DatabaseIdentity.AlsoInDirIdentity identity = DatabaseIdentity.AlsoInDirIdentity.create(accountId, photoId, folderType);

        return identity.createUri();
    }

    /**
     * Paged counterpart of the photoset method: the same account and photo ids plus the caller's
     * page and perPage.
     */
    public static Uri createAlsoInGalleryUri(long accountId, long photoId, int page, int perPage) {
        // folder type for galleries
        int folderType = 7;
        DatabaseIdentity.AlsoInPageIdentity identity = DatabaseIdentity.AlsoInPageIdentity.create(accountId, photoId, folderType, page, perPage);

        return identity.createUri();
    }
}
