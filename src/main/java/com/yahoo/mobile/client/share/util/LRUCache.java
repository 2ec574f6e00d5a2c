package com.yahoo.mobile.client.share.util;

/**
 * Platform-independent LRU cache.
 *
 *
 */
public final class LRUCache {
    private Object[] m_Items;
    private int m_ItemCount;
    private Object m_LastNotFound;

    /**
     * Create an LRU cache for the specified number of items
     * @param capacity
     */
    public LRUCache(int capacity) {
        // Keys and values are interleaved: key at an even index, value right after; index 0 is the
        // most recently used.
        m_Items = new Object[capacity*2];
    }

    /**
     * remove all cached items
     */
    public synchronized void clear() {

        int n = m_ItemCount*2;
        while(n > 0){
            // Only slots in use are cleared, walking down from the last.
            m_Items[--n] = null;
        }
        m_ItemCount = 0;
        m_LastNotFound = null;
    }

    /**
     * Insert an item to the cache
     * @param key
     * @param value
     */
    public synchronized Object put(final Object key, final Object value) {

        // Default return value if nothing removed/replaced
        Object retVal = null;

        // A count of 0 skips the search and places the first pair at the front.
        int lastkey = m_ItemCount*2;

        if(lastkey==0) {
            m_ItemCount = 1;
        }
        else {
            int i = 0;

            // Start by looping and looking for existing key
            if (key != m_LastNotFound) {
                do {
                    // Stored keys must not be null, or this and the other lookups throw.
                    if (m_Items[i].equals(key)) {
                        retVal = m_Items[i+1];

                        // Found. Now shift 0 to found
                        if (i > 0) {
                            // Moves the newer pairs up one slot, overwriting the found pair, so
                            // the replacement goes to the front.
                            System.arraycopy(m_Items,0,m_Items,2,i);
                        }

                        // Add new item
                        m_Items[0] = key;
                        m_Items[1] = value;

                        //done
                        return retVal;
                    }

                    i+=2;
                } while (i < lastkey);
            }

            // Not found. Now shift 0 to the end
            if(lastkey >= m_Items.length){
                System.arraycopy( m_Items, 0, m_Items, 2, lastkey-2);
            }
            else {
                System.arraycopy( m_Items, 0, m_Items, 2, lastkey);
                m_ItemCount++;
            }

        }
        m_Items[0] = key;
        m_Items[1] = value;
        m_LastNotFound = null;

        return retVal;
    }

    /**
     * Cache lookup
     * @param key
     * @return the associated value
     */
    public synchronized Object get(final Object key) {

        Object retval = null;

        final int size = m_ItemCount*2;

        for(int i=0; i < size; i+= 2) {
            // Lookup does not change order; use getAndRefresh to mark an item as recent.
            if(m_Items[i].equals(key)){
                retval = m_Items[i+1];
                return retval;
            }
        }

        m_LastNotFound = key;
        retval = null;
        return retval;
    }

    /**
     * Cache lookup - and refresh the item LRU age in one operation
     * @param key
     * @return the associated value
     */
    public synchronized Object getAndRefresh(final Object key) {

        Object retval = null;

        final int size = m_ItemCount*2;

        for(int i=0; i < size; i+= 2) {
            if(m_Items[i].equals(key)){
                retval = m_Items[i+1];

                // Shift the found value to the beginning of the list if not already
                if(i > 0) {

                    // Shift all above the one found
                    System.arraycopy( m_Items, 0, m_Items, 2, i);

                    // Add our found item to the start of the list
                    m_Items[0] = key;
                    m_Items[1] = retval;
                }

                return retval;
            }
        }
        m_LastNotFound = key;
        retval = null;
        return retval;
    }

    /**
     * Remove an item from the cache
     * @param key
     * @return the removed object
     */
    public synchronized Object remove(final Object key) {

        Object retval = null;

        for(int i=0, size = m_ItemCount*2; i < size; i+= 2) {
            if(m_Items[i].equals(key)){
                retval = m_Items[i+1];
                --m_ItemCount;

                size = m_ItemCount*2;

                // Shift items down
                System.arraycopy(m_Items,i+2,m_Items,i, size-i);

                //Blank end
                m_Items[size] = null;
                m_Items[size+1] = null;

                break;
            }
        }
        return retval;
    }

    /**
     * Check to see if a key is in the cache
     * @param key
     * @return true if found / false if not found
     */
    public synchronized boolean containsKey(Object key) {
        final int size = m_ItemCount*2;
        for(int i=0; i < size; i+= 2) {
            if(m_Items[i].equals(key)){
                return true;
            }
        }
        m_LastNotFound = key;

        return false;
    }

    /**
     * refresh the item LRU age in one operation -
     * useful when the access to the object was indirect
     * @param key
     */
    public synchronized void refresh(final Object key) {
        getAndRefresh(key);
    }

    /**
     * Returns a newly allocated array containing all the keys of the cache
     * This could be an expensive operation if used inappropriately - use with
     * zeal...
     *
     * @return
     */
    public synchronized Object[] getKeys() {

        // Keys are returned in order from most to least recently used.
        Object[] retval = new Object[m_ItemCount];

        int src = m_ItemCount;
        int dst = src;

        while(dst > 0) {
            --dst;
            --src;
            retval[dst] = m_Items[src*2];
        }
        return retval;
    }

    /**
     * reduce the number of items of the cache to the specified number
     * - if currently contains more items
     * @param numberOfItemsToRetain
     */
    public synchronized void reduce(int numberOfItemsToRetain) {
        int lastSource;
        // Drops pairs from the end, which are the least recently used.
        while(m_ItemCount > numberOfItemsToRetain) {

            lastSource = m_ItemCount*2;
            m_Items[--lastSource] = null;
            m_Items[--lastSource] = null;
            --m_ItemCount;
        }
    }

    /**
     * reduce the cache by 1 element, removing the oldest
     */
    public synchronized void removeOldest() {
        if(m_ItemCount > 0) {
            int lastSource = m_ItemCount*2;
            m_Items[--lastSource] = null;
            m_Items[--lastSource] = null;
            --m_ItemCount;
        }
    }

    /**
     * @return the number of items in the LRU
     */
    public int size() {
        // Read without the lock, so a concurrent change may not be seen at once.
        return m_ItemCount;
    }

    /**
     * @return true if the cache is empty, otherwise false
     */
    public boolean isEmpty() {
        return m_ItemCount == 0;
    }

}
