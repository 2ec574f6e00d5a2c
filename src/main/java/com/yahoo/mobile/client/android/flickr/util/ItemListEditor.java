/*
 * Stages an edited list of row and column positions for an ItemList. It copies that list into the
 * owner only when applyChanges finds a difference. insert, removeAt, decrementFrom and clear touch
 * only the staged list and return the editor, so calls can chain. The owner's items stay unchanged
 * until applyChanges runs. The staged list starts empty and is never reloaded from the owner, so
 * each edit builds on what was staged before.
 */
package com.yahoo.mobile.client.android.flickr.util;

import java.util.ArrayList;
import java.util.List;

public final class ItemListEditor {
    private ItemList owner;
    private List<ItemPosition> items;

    ItemListEditor(final ItemList owner) {
        this.owner = owner;
        this.items = new ArrayList<ItemPosition>();
    }

    public final boolean applyChanges() {
        // A different size counts as a change at once. With equal sizes, the loop resets the flag
        // on each step and sets it only at the first row or column mismatch. So two equal lists,
        // including two empty ones, return false and leave the owner untouched.
        boolean changed = true;
        final int size = this.items.size();
        if (size != this.owner.items.size()) {
            changed = true;
        } else {
            int i = 0;
            while (true) {
                changed = false;
                if (i >= size) {
                    break;
                }
                if (this.items.get(i).row != this.owner.items.get(i).row) {
                    changed = true;
                    break;
                }
                if (this.items.get(i).column != this.owner.items.get(i).column) {
                    changed = true;
                    break;
                }
                ++i;
            }
        }
        if (changed) {
            this.owner.items.clear();
            // Copies each position, so later edits in this editor do not reach the owner's items.
            for (final ItemPosition source : this.items) {
                final ItemPosition copy = new ItemPosition();
                copy.row = source.row;
                copy.column = source.column;
                this.owner.items.add(copy);
            }
        }
        return changed;
    }

    public final ItemListEditor insert(final int position, final int row, final int column, final int ignored) {
        // The position is clamped into 0..size. With three staged items, -2 inserts at the front
        // and 10 appends at index 3. The fourth argument is never read.
        int index = position;
        if (position < 0) {
            index = 0;
        }
        final ItemPosition element = new ItemPosition();
        element.row = row;
        element.column = column;
        final int size = this.items.size();
        int insertAt;
        if (index > size) {
            insertAt = size;
        } else {
            insertAt = index;
        }
        this.items.add(insertAt, element);
        return this;
    }

    public final ItemListEditor removeAt(final int index) {
        // This check only builds a message. An out-of-range index still reaches List.remove, which
        // throws IndexOutOfBoundsException.
        if (index < 0 || index >= this.items.size()) {
            ItemList.getTag();
            new StringBuilder("invalid index to remove: ").append(index).append(" size: ").append(this.items.size());
        }
        this.items.remove(index);
        return this;
    }

    // Items from start on whose row has bit 0 set move back by one column.
    public final ItemListEditor decrementFrom(final int ignoredFirst, final int start, final int ignoredThird, final int ignoredFourth) {
        int index = start;
        if (start < 0) {
            index = 0;
        }
        final int size = this.items.size();
        // A start at or past the end changes nothing.
        if (index >= size) {
            return this;
        }
        ItemPosition itemPosition;
        while (index < size) {
            itemPosition = this.items.get(index);
            // Entries change in place in the staged list. For example, row 3 at column 5 moves to
            // column 4, while row 2 is skipped because bit 0 is clear.
            if ((itemPosition.row & 0x1) != 0x0) {
                --itemPosition.column;
            }
            ++index;
        }
        return this;
    }

    public final ItemListEditor clear() {
        // After clear, applyChanges empties the owner if it held items, and returns false if the
        // owner was already empty.
        this.items.clear();
        return this;
    }
}
