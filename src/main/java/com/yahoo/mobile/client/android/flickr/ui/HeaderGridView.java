/*
 * GridView that, on Honeycomb and later, wraps its adapter in a HeaderViewGridAdapter whenever its
 * header list is non-empty. It keeps that adapter's column count in step by pushing getNumColumns
 * on every measure pass. On older platforms it acts as a plain GridView: the header count reads 0
 * and adapters are set unwrapped. Child clipping is switched on in the constructors and the public
 * setter does nothing, so clipping stays on.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

// Custom GridView that's like the ListView equivalent, supporting static headers.
public class HeaderGridView extends GridView {

	/**
	 * Evaluated once when the class loads; the Honeycomb checks in this class read this flag,
	 * except getNumColumns, which tests the SDK level directly.
	 */
	private static boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClipChildren(true);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setClipChildren(true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public int getNumColumns() {
        // GridView.getNumColumns only exists from API 11 (Honeycomb), so older platforms report 0
        // columns instead of calling it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            return super.getNumColumns();
        }else{
            return 0;
        }
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final ListAdapter adapter = getAdapter();
		// This runs after the grid has resolved its columns, so the wrapping adapter gets the
		// current count, for example after a width change alters it.
		if(honeycombOrLater && 
		   (null != adapter) && 
		   (adapter instanceof HeaderViewGridAdapter)) {
			((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns()); 
		}
	}
	
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
		int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
		boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

    private ArrayList<Object> headerViews = new ArrayList<Object>();

	public final int getHeaderCount() {
		return honeycombOrLater ? headerViews.size() : 0;
	}

	@Override
	public void setClipChildren(boolean clip) {
		// ignored: clipping stays as set in the constructors
	}

	@Override
    public void setAdapter(ListAdapter adapter) {
		if(honeycombOrLater && (headerViews.size() > 0)) {
			final HeaderViewGridAdapter ha = new HeaderViewGridAdapter(headerViews, adapter);
			int hc = getNumColumns();
			// Before the first measure the column count may still be unresolved, so only a count
			// above 1 is pushed here; onMeasure pushes the resolved value later.
			if(hc > 1) {
				ha.setNumColumns(hc);
			}
			super.setAdapter(ha);
		} else {
			super.setAdapter(adapter);
		}
    }


}
