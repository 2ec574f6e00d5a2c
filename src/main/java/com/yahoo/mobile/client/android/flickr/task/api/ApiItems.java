/*
 * Static converters from engine objects to screen data items; they keep no state, and person is
 * shared by the folder and comment converters for owners and authors.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhotoSet;

/**
 * Turns what the Flickr engine answers into the data items that the screens show.
 */
final class ApiItems {

    private ApiItems() {
    }

    static DataItem.PeopleCommonDataItem person(FlickrPerson p) {
        // A missing person maps to null, so a comment without an author yields a comment item with
        // a null author.
        if (p == null) {
            return null;
        }
        return new DataItem.PeopleCommonDataItem(p.getNsid(), p.getUserName(), p.getRealName(),
                p.getIconUrlMedium());
    }

    /**
     * Expects a non-null group; its fields are copied across as they are.
     */
    static DataItem.GroupCommonDataItem group(FlickrGroup g) {
        return new DataItem.GroupCommonDataItem(g.getId(), g.getName(), g.getPoolCount(),
                g.getMembersCount(), g.getPrivacy(), g.getCoverPhotoUrl());
    }

    /**
     * @param owner the nsid of the album's owner, used when the answer does not name the owner
     */
    static DataItem.FolderDataItem folder(FlickrPhotoSet s, String owner) {
        // When the answer names no owner, an owner item is made from the given nsid alone, with no
        // names or icon, so the album id below can still be built from an owner id.
        DataItem.PeopleCommonDataItem ownerItem = s.getOwner() != null ? person(s.getOwner())
                : new DataItem.PeopleCommonDataItem(owner, null, null, null);
        return new DataItem.FolderDataItem(DataSourceFactory.set(ownerItem.id, s.getId()),
                s.getTitle(), s.getDescription(), ownerItem, s.getCountPhotos(),
                s.getCountVideos(), s.getCountViews(), s.getCountComments(), s.canComment());
    }

    static DataItem.CommentDataItem comment(FlickrComment c) {
        return new DataItem.CommentDataItem(c.getId(), c.getContent(), person(c.getAuthor()),
                c.getDateCreated());
    }
}
