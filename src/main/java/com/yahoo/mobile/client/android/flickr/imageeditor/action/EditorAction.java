package com.yahoo.mobile.client.android.flickr.imageeditor.action;

import android.os.Parcelable;

/**
 * Editor actions are immutable objects that represent a particular action on the editor. 
 */
public interface EditorAction extends Parcelable{

}
