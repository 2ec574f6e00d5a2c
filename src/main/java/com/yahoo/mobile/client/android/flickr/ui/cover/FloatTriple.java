/*
 * Mutable holder for three floats, filled in order from the constructor's first three arguments.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

public final class FloatTriple {
  public float first;
  public float second;
  public float third;

  public FloatTriple(float rotateX, float rotateY, float rotateZ, boolean above, boolean below) {
    this.first = rotateX;
    this.second = rotateY;
    this.third = rotateZ;
  }
}
