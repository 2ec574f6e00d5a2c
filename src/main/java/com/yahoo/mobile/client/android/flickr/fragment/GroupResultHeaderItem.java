/*
 * A section header in the share-to-group results. It carries the title text that the adapter puts
 * into the header's TextView, and its row spans the full grid width.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class GroupResultHeaderItem extends GroupResultItem {

    private String text;

    public GroupResultHeaderItem(final ShareToGroupResultFragment fragment, final String text) {
        super(fragment);
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public final boolean isHeader() {
        return true;
    }
}
