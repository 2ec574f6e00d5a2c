/*
 * Persists queued profile edits in pendingSetProfile and restores them. writeEntry stores each
 * text field of the entry's FlickrProfile, including dateJoined, in its own column under the entry
 * id. readEntry reads the same columns and hands them to the FlickrProfile constructor, whose
 * argument order differs from the column order. Rows with a non-positive id read back as null with
 * a warning.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;
import android.util.Log;

import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

public final class PendingSetProfileTable extends Table {

    private PendingDatabase dbHelper;

    public PendingSetProfileTable(PendingDatabase dbHelper) {
        // Twelve text columns follow _ID, and readEntry has a matching getString for each one.
        super(dbHelper, "pendingSetProfile",
                new String[]{"_ID integer primary key", "dateJoined text", "description text", "occupation text",
                "currentCity text", "homeTown text", "email text", "website text", "tumblr text", "facebook text",
                " twitter text", "instagram text", "pinterest text"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        // Callers must pass a PendingSetProfile; other entry types fail this cast.
        PendingSetProfile profile = (PendingSetProfile) pending;

        final FlickrProfile flickrProfile = profile.profile;

        // Values follow the column list of the insert, with dateJoined right after _ID.
        dbHelper.database.execSQL("insert into pendingSetProfile (_ID, dateJoined, description, occupation, currentCity,homeTown, email, website, tumblr, facebook, twitter, instagram, pinterest) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                new Object[] { profile.getEntryId(), flickrProfile.getDateJoined(), flickrProfile.getDescription(), flickrProfile.getOccupation(), flickrProfile.getCurrentCity(), flickrProfile.getHomeTown(), flickrProfile.getEmail(), flickrProfile.getWebsite(), flickrProfile.getTumblr(), flickrProfile.getFacebook(), flickrProfile.getTwitter(), flickrProfile.getInstagram(), flickrProfile.getPinterest() });

        return true;
    }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {

        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        // Text is taken as stored, with no trimming to null as in the other pending tables.
        String dateJoined = pendingEntries.getString(pendingEntries.getColumnIndex("dateJoined"));
        String description = pendingEntries.getString(pendingEntries.getColumnIndex("description"));
        String occupation = pendingEntries.getString(pendingEntries.getColumnIndex("occupation"));
        String currentCity = pendingEntries.getString(pendingEntries.getColumnIndex("currentCity"));
        String homeTown = pendingEntries.getString(pendingEntries.getColumnIndex("homeTown"));
        String email = pendingEntries.getString(pendingEntries.getColumnIndex("email"));
        String website = pendingEntries.getString(pendingEntries.getColumnIndex("website"));
        String tumblr = pendingEntries.getString(pendingEntries.getColumnIndex("tumblr"));
        String facebook = pendingEntries.getString(pendingEntries.getColumnIndex("facebook"));
        String twitter = pendingEntries.getString(pendingEntries.getColumnIndex("twitter"));
        String instagram = pendingEntries.getString(pendingEntries.getColumnIndex("instagram"));
        String pinterest = pendingEntries.getString(pendingEntries.getColumnIndex("pinterest"));

        if (entryId <= 0) {
            Log.w(PendingDatabase.CLASS_NAME, "Invalid entry in pendingSetProfile "
                    + "for _ID: " + entryId);
            return null;
        }

        // dateJoined moves from the first column to the last constructor argument; the other
        // eleven values keep their column order.
        return new PendingSetProfile(entryId, new FlickrProfile(description, occupation, currentCity, homeTown, email, website, tumblr, facebook, twitter, instagram, pinterest, dateJoined));

    }
}
