package com.yahoo.mobile.client.android.flickr.upload;

public interface DatabaseOperation {
    
    /**
     * This method will be invoked on receiving this database.
     * 
     * The database may be null if it could not be opened.
     */
    public void onOpen(UploadDatabase db);
}
