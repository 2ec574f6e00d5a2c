package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Represents a resumable upload.
 */
public interface ResumableUpload {

    /**
     * Starts transfer of the file.
     */
    public void start();

    /**
     * Cancels transfer of the file.
     */
    public void cancel();

    /**
     * Updates progress status of the chunk transfer.
     */
    public void updateProgress();

    /**
     * Returns the file size.
     * @return file size
     */
    public long getFileSize();

    /**
     * Returns number of bytes uploaded.
     * @return number of bytes uploaded
     */
    public long getBytesUploaded();
}
