/*
 * One-method callback interface that receives a single boolean state flag.
 */
package com.yahoo.mobile.client.share.activity;

/**
 * Told when the soft keyboard comes up (true) and goes down (false) over the sign-in form.
 */
interface LoadingStateListener {

    void setLoadingState(boolean isLoading);
}
