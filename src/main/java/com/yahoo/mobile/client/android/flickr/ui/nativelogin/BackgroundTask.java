package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.os.AsyncTask;

/** Work of the login screen that runs off the main thread and ends with the screen. */
abstract class BackgroundTask extends AsyncTask<Object, Void, Object> {
}
