package com.yahoo.mobile.client.android.flickr.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of item positions; changes are staged in an {@link ItemListEditor} and applied at once.
 */
public class ItemList
{
    private static final String TAG;
    List<ItemPosition> items;
    private ItemListEditor editor;

    static {
        TAG = "g";
    }

    static String getTag() {
        return ItemList.TAG;
    }

    public ItemList() {
        this.items = new ArrayList<ItemPosition>();
        this.editor = new ItemListEditor(this);
    }

    public final ItemListEditor getEditor() {
        return this.editor;
    }

    public final ItemPosition getItem(final int index) {
        return this.items.get(index);
    }

    // With a mask of -1 returns the plain index, otherwise counts only the items whose row matches the mask.
    public final int findIndex(final int row, final int column, final int mask) {
        final int size = this.items.size();
        if (mask == -1) {
            for (int index = 0; index < size; ++index) {
                final ItemPosition itemPosition = this.items.get(index);
                if (itemPosition.row == row && itemPosition.column == column) {
                    return index;
                }
            }
        }
        else {
            int counted = 0;
            for (int index = 0; index < size; ++index) {
                final ItemPosition itemPosition2 = this.items.get(index);
                if (itemPosition2.row == row && itemPosition2.column == column) {
                    // Returns the count of matching rows before this item; the item itself is not
                    // counted.
                    return counted;
                }
                if ((itemPosition2.row & mask) != 0x0) {
                    ++counted;
                }
            }
        }
        // Returned when no item has both the given row and column.
        return -1;
    }

    /**
     * The section argument is ignored; the total size is always returned.
     */
    public final int size(final int section) {
        return this.items.size();
    }
}
