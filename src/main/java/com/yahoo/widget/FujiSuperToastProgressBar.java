/*
 * ProgressBar subclass that adds no behavior; its three constructors only pass their arguments to
 * ProgressBar's matching constructors.
 */
package com.yahoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class FujiSuperToastProgressBar extends ProgressBar {

    public FujiSuperToastProgressBar(Context context) {
        super(context);
    }

    public FujiSuperToastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FujiSuperToastProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
