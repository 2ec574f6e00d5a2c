/*
 * Tracks which list ids count as chosen, using three sets: a starting set, ids toggled on by hand,
 * and ids toggled off from the starting set. An id is chosen when it is in either of the first two
 * and not excluded; toggleSelection and isIncluded both apply that rule, and every effective
 * setter call or toggle refreshes the list.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import java.util.Collections;
import java.util.HashSet;

import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.FetcherListAdapter;

public abstract class SelectionAdapter<T> extends FetcherListAdapter<T> {

	private HashSet<String> includedIds = new HashSet<String>();
	protected final HashSet<String> selectedIds = new HashSet<String>();
	private HashSet<String> excludedIds = new HashSet<String>();

	public SelectionAdapter(DiskCacheBackend listFetcher) {
		super(listFetcher);
	}
	
	/**
	 * Replaces the starting set includedIds with the given ids; a null or empty array leaves it
	 * unchanged.
	 */
	public final void setSelectedIds(String[] selectedIds) {
		if (selectedIds != null && selectedIds.length > 0) {
			includedIds.clear();
			Collections.addAll(includedIds, selectedIds);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the hand-toggled set selectedIds; null or empty input keeps the old contents.
	 */
	public final void setIncludedIds(String[] includedIds) {
		if (includedIds != null && includedIds.length > 0) {
			this.selectedIds.clear();
			Collections.addAll(this.selectedIds, includedIds);
			notifyDataSetChanged();
		}
	}
	
	public final void setExcludedIds(String[] excludedIds) {
		if (excludedIds != null && excludedIds.length > 0) {
			this.excludedIds.clear();
			Collections.addAll(this.excludedIds, excludedIds);
			notifyDataSetChanged();
		}
	}
	
	public final String[] getIncludedIds() {
		String[] ids = new String[includedIds.size()];
		includedIds.toArray(ids);
		return ids;
	}
	
	public final String[] getSelectedIds() {
		String[] ids = new String[selectedIds.size()];
		selectedIds.toArray(ids);
		return ids;
	}
	
	public final String[] getExcludedIds() {
		String[] ids = new String[excludedIds.size()];
		excludedIds.toArray(ids);
		return ids;
	}
	
	/*
	 * return If the id is selected after toggling.
	 */
	public final boolean toggleSelection(String id) {
		final boolean originallyIncluded = includedIds.contains(id);
		final boolean originallySelected = selectedIds.contains(id);
		final boolean originallyExcluded = excludedIds.contains(id);
		
		// For an id in the starting set, toggling flips its exclusion; otherwise it flips
		// membership in selectedIds.
		if (originallyIncluded) {
			if (originallyExcluded) {
				excludedIds.remove(id);
			} else {
				excludedIds.add(id);
			}
		} else if (originallySelected) {
			selectedIds.remove(id);
		} else {
			selectedIds.add(id);
		}
		
		// selected is the state before toggling, so its negation is the state after; e.g. an
		// included, non-excluded id gets excluded and false is returned.
		final boolean selected = (originallyIncluded || originallySelected) && !originallyExcluded;
		notifyDataSetChanged();
		return !selected;
	}
	
	public final boolean isIncluded(String id) {
		final boolean originallyIncluded = includedIds.contains(id);
		final boolean originallySelected = selectedIds.contains(id);
		final boolean originallyExcluded = excludedIds.contains(id);
		return (originallyIncluded || originallySelected) && !originallyExcluded;
	}
}
