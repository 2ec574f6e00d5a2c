/*
 * A linear layout that inflates R.layout.padding_space once in its constructor, adds the result as
 * a child and keeps a reference to the image view inside it.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;

public class PaddingSpaceView extends LinearLayout {

    private Context context;

    private ImageView spaceImage;

    public PaddingSpaceView(Context context, AttributeSet attrs) {

        super(context, attrs);

        inflateLayout(context);

        this.context = context;
    }

    /**
     * Inflates the subviews of the layout.
     *
     * @param context
     */
    private void inflateLayout(Context context) {

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent, so the layout_ params of the XML root are not applied; addView
        // then gives it this layout's default params.
        View view = inflater.inflate(R.layout.padding_space, null);

        spaceImage = (ImageView) view.findViewById(R.id.padding_space);

        addView(view);
    }
}
