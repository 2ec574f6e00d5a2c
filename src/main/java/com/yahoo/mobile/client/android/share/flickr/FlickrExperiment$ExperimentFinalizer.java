package com.yahoo.mobile.client.android.share.flickr;
