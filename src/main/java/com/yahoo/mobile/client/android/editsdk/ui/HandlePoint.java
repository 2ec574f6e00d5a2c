/*
 * Pairs a HandleType int with x and y; the constructor stores them without checks.
 */
package com.yahoo.mobile.client.android.editsdk.ui;

/**
 * A crop window handle (a HandleType) at a view position.
 */
final class HandlePoint {
    final int type;
    final int x;
    final int y;

    HandlePoint(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
