/*
 * Maps the values of cache entries to files in one directory and finishes edits on them.
 * completeEdit either promotes each written dirty file to its clean name and records its size, or
 * throws away the dirty files. Edits are serialized by the object's lock, and each successful edit
 * takes the next sequence number.
 */
package com.yahoo.mobile.client.android.flickr.cache2;

import java.io.File;
import java.io.IOException;

/**
 * Files of a disk cache, one per entry value, in one folder. An edit writes the dirty file of a
 * value; completing it successfully makes that file the clean one.
 */
final class DiskCache {

    private final File directory;
    /**
     * Handed to entries in the order their edits succeed, starting at zero.
     */
    private long nextSequenceNumber;

    DiskCache(File directory) {
        this.directory = directory;
    }

    /** @return the path of the clean or dirty file of one value of an entry */
    final String getFilePath(String key, int index, boolean dirty) {
        // For key a and index 1 this gives a.1 in the directory, or a.1.tmp for the dirty file.
        return new File(directory, key + "." + index + (dirty ? ".tmp" : "")).getPath();
    }

    /**
     * Ends an edit: on success each written dirty file replaces the clean one, otherwise the dirty
     * files are deleted.
     */
    final synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        for (int i = 0; i < entry.lengths.length; i++) {
            File dirty = entry.getDirtyFile(i);
            // On success a value with no dirty file keeps its clean file and its recorded length
            // untouched.
            if (success && dirty.exists()) {
                File clean = entry.getCleanFile(i);
                if (!dirty.renameTo(clean)) {
                    throw new IOException("failed to commit " + clean);
                }
                entry.lengths[i] = clean.length();
            } else if (dirty.exists() && !dirty.delete()) {
                throw new IOException("failed to delete " + dirty);
            }
        }
        entry.currentEditor = null;
        if (success) {
            entry.readable = true;
            // Only successful edits consume a number, so failed edits leave no gaps.
            entry.sequenceNumber = nextSequenceNumber++;
        }
    }
}
