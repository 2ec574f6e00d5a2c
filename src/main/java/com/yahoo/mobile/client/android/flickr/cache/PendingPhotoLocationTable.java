/*
 * Stores queued photo location changes in the pendingPhotoLocations table. writeEntry flattens a
 * PendingPhotoLocation into one row keyed by its entry id, and readEntry rebuilds one from a
 * cursor row. updatePhotoLocation rewrites a stored row's photoId and clears its upload URI and
 * timestamp. A row read back needs a positive id and either a photo id or an upload URI.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

import java.util.Date;

public final class PendingPhotoLocationTable extends Table {

    private PendingDatabase dbHelper;

    public PendingPhotoLocationTable(PendingDatabase dbHelper) {
        super(dbHelper, "pendingPhotoLocations",
                new String[]{"_ID integer primary key", "date integer", "photoId text", "uploadUri text",
                "uploadLastModifiedNs integer", "latitude real", "longitude real", "accuracy integer", "woeId text",
                "fourSquareId text"});
        this.dbHelper = dbHelper;
    }

    @Override
    protected final boolean writeEntry(PendingEntry pending) {
        // Only PendingPhotoLocation objects may be passed; the cast throws for other entry types.
        PendingPhotoLocation file = (PendingPhotoLocation) pending;

        final PhotoLocationData location = file.getLocation();

        // Values map to columns in order. The location id's time becomes epoch milliseconds in
        // date, fileUri is stored as text or NULL, placeId goes to woeId and context to
        // fourSquareId.
        dbHelper.database.execSQL("insert into pendingPhotoLocations (_ID, date, photoId, uploadUri, uploadLastModifiedNs, latitude, longitude, accuracy, woeId, fourSquareId) values (?, ?, ?, ?,  ?, ?, ?, ?,  ?, ?);",
                new Object[] { file.getEntryId(), location.id.getTime(),
		                location.photoId, location.fileUri == null ? null : location.fileUri.toString(),
		                location.timestamp, location.latitude, location.longitude,
		                location.accuracy, location.placeId, location.context });

        return true;
    }

    /**
     * Returns true only when the database handle is non-null, the entry id is positive and the
     * update runs without exception. Any exception is logged and turned into false.
     */
    public boolean updatePhotoLocation(PendingPhotoLocation pending) {
        if (dbHelper.database != null){
        	try{
        	        		if (pending.getEntryId() > 0){
        	            		PhotoLocationData photoLocation = pending.getLocation();

        	            		// Only photoId is set; uploadUri becomes NULL and
        	            		// uploadLastModifiedNs 0, and the coordinates and other columns
        	            		// keep their stored values. An id with no matching row updates
        	            		// nothing and still returns true.
        	            		dbHelper.database.execSQL("update pendingPhotoLocations set photoId=?, uploadUri=NULL, uploadLastModifiedNs=0 where _ID = ?;",
        	            				new Object[] {
        	                                    photoLocation.photoId,
        	                                    pending.getEntryId()
        	                                });
        	        	}
        	        	else{
        	        	    Log.w(PendingDatabase.CLASS_NAME, "Invalid entry in PendingPhotoLocations");
        	        	    return false;
        	        	}
        	}catch (Exception e){
        		Log.w(PendingDatabase.CLASS_NAME, "Invalid entry in PendingPhotoLocations");
        		return false;
        	}
        }else{
        	return false;
        }
        return true;
        }

    @Override
    protected final PendingEntry readEntry(Cursor pendingEntries) {
        final long entryId = pendingEntries.getLong(pendingEntries.getColumnIndex("_ID"));
        final Date date = new Date(pendingEntries.getLong(pendingEntries.getColumnIndex("date")));
        String photoId = pendingEntries.getString(pendingEntries.getColumnIndex("photoId"));
        String uploadUri = pendingEntries.getString(pendingEntries.getColumnIndex("uploadUri"));
        final long uploadLastMod = pendingEntries.getLong(pendingEntries
                .getColumnIndex("uploadLastModifiedNs"));
        final double latitude = pendingEntries.getDouble(pendingEntries.getColumnIndex("latitude"));
        final double longitude = pendingEntries.getDouble(pendingEntries.getColumnIndex("longitude"));
        final int accuracy = pendingEntries.getInt(pendingEntries.getColumnIndex("accuracy"));
        String woeId = pendingEntries.getString(pendingEntries.getColumnIndex("woeId"));
        String fourSquareId = pendingEntries.getString(pendingEntries.getColumnIndex("fourSquareId"));

        photoId = TextUtil.trimToNull(photoId);
        uploadUri = TextUtil.trimToNull(uploadUri);
        woeId = TextUtil.trimToNull(woeId);
        fourSquareId = TextUtil.trimToNull(fourSquareId);
        // Uri.parse runs only on non-null text, so a row without an upload URI gives a null Uri.
        final Uri uploadUriParsed = (uploadUri == null ? null : Uri.parse(uploadUri));

        // A row needs a positive id and at least one way to find the photo: a photo id, an upload
        // URI, or both. Otherwise the method returns null without logging.
        if (entryId <= 0 || (photoId == null && uploadUriParsed == null)) {
            return null;
        }
        return new PendingPhotoLocation(entryId, new PhotoLocationData(date, photoId,
                uploadUriParsed, uploadLastMod, latitude, longitude, accuracy, woeId, fourSquareId));

    }

}
