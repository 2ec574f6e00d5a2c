package com.yahoo.mobile.client.android.flickr.cache.base;

/**
 * A cache used to store files on disk. This class is responsible for managing the various files
 * within its domain.
 */
public interface DiskCacheBackend<T> {
    
    /**
     * Retrieve a cache entry if it exists.
     * 
     * @param imageId
     *            the imageId for the entry
     * @return The cache entry snapshot.
     */
    public T getEntry(int imageId);
    
    /**
     * Attempts an edit.
     * 
     * @param editorCallback the editor callback
     * @return true if the edit was successful; false otherwise.
     */
    public boolean tryEdit(EditorCallback editorCallback);
    
    /**
     * Revert value to its last state.
     * @param editorCallback the editor callback
     * @return true if revert succeeded; false otherwise.
     */
    public boolean tryRevert(EditorCallback editorCallback);
    
    /**
     * Removes an entry from the cache.
     * @param imageId the unique identifier for an image
     */
    public void remove(int imageId);
    
    /**
     * Flushes the cache.
     */
    public void flush();
    
    /**
     * Closes the cache.
     */
    public void close();
    
    /**
     * Name identifying this cache.
     */
    public String getName();
    
    /** Maximum size of the cache. */
    public int maxSize();
    
    /** Size of the data stored in this cache */
    public int size();
    
    /** Number of times the cache finds the value being requested*/
    public int getHitCount();
    
    /** Number of times the cache could not find the value being requested */
    public int getMissCount();
    
    /** Whether the cache is in use */
    public boolean isEmpty();

    /** Whether the cache is closed */
    public boolean isClosed();

    /** Get the file of an entry in the cache */
    public String getFilePath(int index);

    /**
     * Whether the cache has reached its capacity.
     */
    public boolean isFull();
}
