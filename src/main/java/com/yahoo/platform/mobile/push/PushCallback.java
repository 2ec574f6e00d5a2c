/*
 * Single-method callback invoked when an operation finishes.
 */
package com.yahoo.platform.mobile.push;

public interface PushCallback
{
    public abstract void onComplete();
}
