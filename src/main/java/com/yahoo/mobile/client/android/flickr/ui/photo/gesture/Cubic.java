/*
 * Cubic ease-out curve: returns start at time zero and start plus end once time equals duration.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo.gesture;

/**
 * Cubic ease-out interpolation.
 */
public class Cubic
{
    public static float easeOut(float time, float start, float end, float duration)
    {
        return end * (( time = time / duration - 1 ) * time * time + 1) + start;
    }
}
