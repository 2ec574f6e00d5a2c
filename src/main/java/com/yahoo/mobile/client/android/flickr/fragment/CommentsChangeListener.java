/*
 * Inserts up to two changed comments at the top of a BaseCommentsFragment's list, sets the
 * matching loaded flags, and refreshes the adapter once either flag is set.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

final class CommentsChangeListener implements CommentChangeListener {
    /**
     * Constructs a comment change listener.
     *
     * @param fragment The fragment this listener is added to.
     */
    CommentsChangeListener(final BaseCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCommentChanged(final RichTextComment first, final RichTextComment second) {
        if (first != null) {
            fragment.comments.add(0, first);
            BaseCommentsFragment.markCommentsLoaded(fragment, true);
        }

        if (second != null) {
            // The second comment goes after the first when commentsLoaded is set, so with both
            // non-null the list starts with the first and then the second.
            fragment.comments.add(fragment.commentsLoaded ? 1 : 0, second);
            BaseCommentsFragment.markEndReached(fragment, true);
        }

        if (fragment.endReached || fragment.commentsLoaded) {
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    private BaseCommentsFragment fragment;
}
