/*
 * Base class for the login pages. Every constructor calls initView, so a subclass builds its
 * content there. The listener is set afterwards through setLoginListener and stays null until
 * then.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A page of the native login screen; its actions go to the screen's NativeLoginListener. */
public abstract class BaseLoginView extends FrameLayout implements View.OnClickListener {
    protected NativeLoginListener loginListener;

    public BaseLoginView(Context context) {
        super(context);
        // initView runs before a subclass's field initializers have executed, so it must not rely
        // on fields set in their declarations.
        initView(context);
    }

    public BaseLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /** Builds the view's content. */
    public abstract void initView(Context context);

    public void setLoginListener(NativeLoginListener listener) {
        // Subclasses read loginListener when the user acts; it may be null if never set.
        loginListener = listener;
    }
}
