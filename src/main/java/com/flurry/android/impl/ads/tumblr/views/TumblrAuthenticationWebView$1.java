package com.flurry.android.impl.ads.tumblr.views;
