/*
 * Uses EditInfoActivity unchanged under its own activity class, adding no members.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

public class EditExistingPhotoInfoActivity extends EditInfoActivity {

}
