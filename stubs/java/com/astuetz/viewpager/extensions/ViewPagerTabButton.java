// Stand-in for com.astuetz.viewpager.extensions.ViewPagerTabButton of the android-viewpagertabs
// library (not served by any registry): the button that shows one tab's title.
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ViewPagerTabButton extends Button {

    public ViewPagerTabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
