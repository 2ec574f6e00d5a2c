/*
 * Base type for share-to-group result entries. isHeader decides the view type, the binding cast
 * and the span width.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

abstract class GroupResultItem {
    GroupResultItem(final ShareToGroupResultFragment fragment) {
    }

    public abstract boolean isHeader();
}
