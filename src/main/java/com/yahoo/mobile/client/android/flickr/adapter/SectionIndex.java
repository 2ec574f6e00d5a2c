/*
 * Maps flat list positions to date sections and to items within them, where each section takes one
 * header slot followed by its items. The constructor builds running slot totals, lookups
 * binary-search them, and updateSection keeps counts, baseIndex and totals in step.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.flickr.data.IndexedItemList;

import java.util.Arrays;

/** Section indexing. */
final class SectionIndex extends IndexedItemList {

  /** Cumulative offset of each content section to this content source. */
  private int[] sectionOffsets;

  /** Create a new SectionIndex from a content source. */
  public SectionIndex(final IndexedItemList itemList) {
    super(itemList.getBaseIndex(), itemList.copyItems());

    // Entry i is the flat position just past section i; counts 3 and 2 give 4 and 7.
    this.sectionOffsets = new int[this.items.size()];

    int cumulativeCount = 0;
    for (int i = 0; i < this.items.size(); ++i) {
      cumulativeCount++;
      cumulativeCount += items.get(i).index;
      this.sectionOffsets[i] = cumulativeCount;
    }
  }

  public int getSectionStart(final int sectionIndex) {
    if (sectionIndex < 0 || sectionIndex >= this.size()) {
      return -1;
    } else if (sectionIndex == 0) {
      return 0;
    } else {
      return this.sectionOffsets[sectionIndex - 1];
    }
  }

  public int getSectionForPosition(final int position) {
    if (position < 0 || position >= this.size() + this.getBaseIndex()) {
      return -1;
    } else {
      // A hit means the position is the next section's header; with offsets 4 and 7, position 2
      // maps to section 0 and position 5 to section 1.
      int result = 1 + Arrays.binarySearch(this.sectionOffsets, 0, this.items.size(), position);
      if (result < 1) {
        result = -result;
      }
      return result;
    }
  }

  public int getItemIndexInSection(final int position) {
    if (position < 0 || position >= this.size() + this.getBaseIndex()) {
      return -1;
    }

    if (position < this.sectionOffsets[0]) {
      return position - 1;
    }

    int result = Arrays.binarySearch(this.sectionOffsets, 0, this.items.size(), position);
    if (result < 0) {
      // Steps back to the section ending before the position, so position 5 with offsets 4 and 7
      // gives 5 - 4 - 1 = 0.
      result = -result - 1;
      --result;
    }
    return position - this.sectionOffsets[result] - 1;
  }

  public void updateSection(final DateSectionKey dateSectionKey, final int changeInSize) {
    final int sectionIndex = findIndex(dateSectionKey);
    if (sectionIndex < 0) {
      // findIndex returns -(insertion point) - 1 for a missing key.
      final int insertIndex = -sectionIndex - 1;
      this.items.add(insertIndex, new RecordingCallbacks(dateSectionKey, changeInSize));

      this.baseIndex += changeInSize;

      if (this.sectionOffsets.length < this.items.size()) {
        this.sectionOffsets = Arrays.copyOf(this.sectionOffsets, this.items.size() + 10);
      }
      // Walks downward so each read of the previous entry is still its pre-insert value.
      for (int i = this.items.size() - 1; i >= insertIndex && i > 0; --i) {
        this.sectionOffsets[i] = this.sectionOffsets[i - 1] + changeInSize + 1;
      }
      if (insertIndex == 0) {
        this.sectionOffsets[0] = changeInSize + 1;
      }
    } else if (changeInSize == -indexAt(sectionIndex)) {
      // An emptied section is dropped and later offsets shrink by its items plus its header.
      this.items.remove(sectionIndex);

      this.baseIndex += changeInSize;

      for (int i = sectionIndex; i < this.items.size(); ++i) {
        this.sectionOffsets[i] = this.sectionOffsets[i+1] + changeInSize - 1;
      }
    } else {
      // Otherwise only the count changes, shifting this offset and all later ones.
      final RecordingCallbacks oldSection = this.items.get(sectionIndex);
      this.items.set(sectionIndex, new RecordingCallbacks(oldSection.clip, oldSection.index + changeInSize));

      this.baseIndex += changeInSize;

      for (int i = sectionIndex; i < this.items.size(); ++i) {
        this.sectionOffsets[i] += changeInSize;
      }
    }
  }
}
