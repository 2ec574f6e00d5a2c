package com.yahoo.mobile.client.android.flickr.cache2;

import java.io.File;

/**
 * Each cache entry has a key and a sequence of data files.
 * There are two types of entries, namely:
 * <p><ul>
 * <li> Committed entries (clean)
 * <li> Uncommitted entries (dirty)
 * </ul>
 */
final class Entry {
	String key;
	
	/** values for each entry in array. */
	long[] lengths;
	
	/** Status for each entry. true if it is a clean entry, false if it is dirty. */
	boolean readable;
	Editor currentEditor;
	
	/** The sequence number of the most recently committed edit to this entry. */
	long sequenceNumber;
	
	private DiskCache cache;
	
	/** Lengths of this entry file, each preceded by a space. */
	public final String lengthsString() {
		StringBuilder result = new StringBuilder();
		for (long length : lengths) {
			result.append(' ').append(length);
		}
		return result.toString();
	}
	
	/**
	 * Clean and dirty files for the same key and index differ only by the last flag to
	 * getFilePath.
	 */
	public final File getCleanFile(int index) {
		return new File(cache.getFilePath(key, index, false));
	}
	
	public final File getDirtyFile(int index) {
		return new File(cache.getFilePath(key, index, true));
	}
}
