/*
 * Callback the executor uses to hand each finished Runnable back.
 */
package com.yahoo.platform.mobile.crt.dispatcher;

interface Poster
{
    public void post(Runnable r);
}
