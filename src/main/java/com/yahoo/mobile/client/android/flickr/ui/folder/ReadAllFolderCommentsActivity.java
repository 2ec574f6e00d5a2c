/*
 * Same comment screen as its parent, started under its own class name.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

public class ReadAllFolderCommentsActivity extends FolderCommentsActivity {

}
