/*
 * Holds one lazily created registry mapping int keys to Post objects; callers add a Post under a
 * key and remove it by that same key.
 */
package com.flurry.android.impl.tumblr;

import android.util.SparseArray;

import com.flurry.android.tumblr.Post;

public class PostListenerController {
    private static PostListenerController fInstance = null;
    private SparseArray<Post> postListenerController;

    private PostListenerController() {
        postListenerController = new SparseArray<Post>();
    }

    public static PostListenerController getInstance() {
        if(fInstance == null) {
            fInstance = new PostListenerController();
        }

        return fInstance;
    }

    /**
     * SparseArray.append is fastest when keys arrive in rising order, and it replaces the Post of
     * a key already present.
     */
    public void addPostObject(int key, Post obj) {
        postListenerController.append(key, obj);
    }

    public void removePostObject(int key) {
        postListenerController.remove(key);
    }
}
