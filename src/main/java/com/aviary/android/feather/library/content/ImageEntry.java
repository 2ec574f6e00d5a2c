/*
 * Holds the metadata of one image using the columns of the platform's MediaStore image table. An
 * entry starts with defaults, is filled from the current row of a query Cursor by load or through
 * its setters, and is turned back into ContentValues for the same table by generateContentValues.
 * Fields that neither load nor a setter has touched keep their constructor defaults, so a partly
 * filled entry is still usable.
 */
package com.aviary.android.feather.library.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;

import com.aviary.android.feather.library.log.LoggerFactory.Logger;

public class ImageEntry {

    private long _id;

    private long _date_added;

    private long _date_taken;

    private String _data;

    private String _description;

    private String _title;

    private long _size;

    private int _orientation;

    private String _mimeType;

    private Location _location;

    private long _bucket_id;

    private String _bucket_name;

    /**
     * Starts with -1 for the id, size and bucket id, meaning unknown. The added time is in seconds
     * and the taken time in milliseconds, e.g. 5,000 ms of clock time gives 5 for added and 5,000
     * for taken. The mime type defaults to image/jpeg.
     */
    public ImageEntry() {
        _id = -1;
        _date_added = System.currentTimeMillis() / 1000;
        _date_taken = System.currentTimeMillis();
        _description = "";
        _title = "";
        _size = -1;
        _orientation = 0;
        _mimeType = "image/jpeg";
        _bucket_id = -1;
    }

    /**
     * Copies values from the row the cursor is on now, so the caller must first move the cursor
     * onto a row. getColumnIndex gives -1 for a column that is not in the query's projection, and
     * that field then keeps its earlier value. So a cursor that returns only the id and data
     * columns changes just those two fields.
     */
    public void load( Cursor cursor ) {

        final int _idColumn = cursor.getColumnIndex( MediaStore.Images.Media._ID );
        final int _dataColumn = cursor.getColumnIndex( MediaStore.Images.Media.DATA );
        final int _date_addedColumn = cursor.getColumnIndex( MediaStore.Images.Media.DATE_ADDED );
        final int _date_takenColumn = cursor.getColumnIndex( MediaStore.Images.Media.DATE_TAKEN );
        final int _descColumn = cursor.getColumnIndex( MediaStore.Images.Media.DESCRIPTION );
        final int _titleColumn = cursor.getColumnIndex( MediaStore.Images.Media.TITLE );
        final int _sizeColumn = cursor.getColumnIndex( MediaStore.Images.Media.SIZE );
        final int _orientationColumn = cursor.getColumnIndex( MediaStore.Images.Media.ORIENTATION );
        final int _mimeTypeColumn = cursor.getColumnIndex( MediaStore.Images.Media.MIME_TYPE );
        final int _latitudeColumn = cursor.getColumnIndex( MediaStore.Images.Media.LATITUDE );
        final int _longitudeColumn = cursor.getColumnIndex( MediaStore.Images.Media.LONGITUDE );
        final int _bucketColumn = cursor.getColumnIndex( MediaStore.Images.Media.BUCKET_ID );
        final int _bucketNameColumn = cursor.getColumnIndex( MediaStore.Images.Media.BUCKET_DISPLAY_NAME );

        if ( _idColumn > -1 ) _id = cursor.getLong( _idColumn );
        if ( _dataColumn > -1 ) _data = cursor.getString( _dataColumn );
        if ( _date_addedColumn > -1 ) _date_added = cursor.getLong( _date_addedColumn );
        if ( _date_takenColumn > -1 ) _date_taken = cursor.getLong( _date_takenColumn );
        if ( _descColumn > -1 ) _description = cursor.getString( _descColumn );
        if ( _sizeColumn > -1 ) _size = cursor.getLong( _sizeColumn );
        if ( _orientationColumn > -1 ) _orientation = cursor.getInt( _orientationColumn );
        if ( _mimeTypeColumn > -1 ) _mimeType = cursor.getString( _mimeTypeColumn );
        if ( _titleColumn > -1 ) _title = cursor.getString( _titleColumn );
        if ( _bucketColumn > -1 ) _bucket_id = cursor.getLong( _bucketColumn );
        if ( _bucketNameColumn > -1 ) _bucket_name = cursor.getString( _bucketNameColumn );

        // A location is built only when both coordinate columns are present. Its provider name is
        // empty, and it replaces any location set before. If either column is absent, the old
        // location stays.
        if ( _latitudeColumn > -1 && _longitudeColumn > -1 ) {
            double latitude = cursor.getDouble( _latitudeColumn );
            double longitude = cursor.getDouble( _longitudeColumn );
            _location = new Location( "" );
            _location.setLatitude( latitude );
            _location.setLongitude( longitude );
        }
    }

    public long getDateAdded() {
        return _date_added;
    }

    public void setDateAdded( long dateAdded ) {
        _date_added = dateAdded;
    }

    public long getDateTaken() {
        return _date_taken;
    }

    public void setDateTaken( long dateTaken ) {
        _date_taken = dateTaken;
    }

    public long getBucketId() {
        return _bucket_id;
    }

    public String getBucketDisplayName() {
        return _bucket_name;
    }

    /**
     * Writes one line per field to the given logger. The location is not logged.
     */
    public void print( Logger _log ) {
        _log.log( "_id: " + _id );
        _log.log( "title: " + _title );
        _log.log( "time added: " + _date_added );
        _log.log( "time taken: " + _date_taken );
        _log.log( "data: " + _data );
        _log.log( "mime: " + _mimeType );
        _log.log( "description: " + _description );
        _log.log( "orientation: " + _orientation );
        _log.log( "size: " + _size );
        _log.log( "bucket id: " + _bucket_id );
        _log.log( "bucket name: " + _bucket_name );
    }

    /**
     * Puts in title, description, orientation, both dates and mime type. Latitude and longitude
     * are added only when a location is set. The id, data path, size and bucket fields are never
     * put in, so setData and setSize do not reach the result.
     */
    public ContentValues generateContentValues() {

        ContentValues values = new ContentValues();
        values.put( Images.Media.TITLE, _title );
        values.put( Images.Media.DESCRIPTION, _description );
        values.put( Images.Media.ORIENTATION, _orientation );
        values.put( Images.Media.DATE_ADDED, _date_added );
        values.put( Images.Media.DATE_TAKEN, _date_taken );
        values.put( Images.Media.MIME_TYPE, _mimeType );

        if ( null != _location ) {
            values.put( Images.Media.LATITUDE, _location.getLatitude() );
            values.put( Images.Media.LONGITUDE, _location.getLongitude() );
        }

        return values;
    }

    public void setData( String data ) {
        _data = data;
    }

    public void setDescription( String description ) {
        _description = description;
    }

    public void setTitle( String title ) {
        _title = title;
    }

    public void setSize( long size ) {
        _size = size;
    }

    public void setOrientation( int orientation ) {
        _orientation = orientation;
    }

    public void setMimeType( String mimeType ) {
        _mimeType = mimeType;
    }

    public void setLocation( Location location ) {
        _location = location;
    }

    /**
     * Still -1 unless load found an id column.
     */
    public long getId() {
        return _id;
    }

    public String getData() {
        return _data;
    }

    public String getDescription() {
        return _description;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * Still -1 unless it was set or loaded.
     */
    public long getSize() {
        return _size;
    }

    public int getOrientation() {
        return _orientation;
    }

    public String getMimeType() {
        return _mimeType;
    }

    public Location getLocation() {
        return _location;
    }

}
