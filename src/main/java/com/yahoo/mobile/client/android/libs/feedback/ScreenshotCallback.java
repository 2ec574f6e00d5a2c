/*
 * Lets the code that captures or blurs a screenshot hand the image to whatever displays it.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.graphics.Bitmap;

/** Takes the screenshot (plain or blurred) to show with the feedback. */
interface ScreenshotCallback {
    void setScreenshot(Bitmap screenshot);
}
