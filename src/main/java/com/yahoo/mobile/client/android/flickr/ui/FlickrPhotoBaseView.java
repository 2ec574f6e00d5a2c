package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A base class for photo lists and grids.
 * It wraps an {@link android.widget.AdapterView}, forwards size changes to its {@link PhotoAdapter}
 * and routes touches and item clicks of the contained view through its own listeners.
 *
 * @param <T> the wrapped {@link android.widget.AdapterView} this view delegates to.
 */
@SuppressWarnings("rawtypes")
public abstract class FlickrPhotoBaseView<T extends AdapterView> extends FlickrBaseView {

    /**
     * TAG is not read anywhere in this class.
     */
    private static final String TAG = FlickrPhotoBaseView.class.getSimpleName();

    private T adapterView;

    int columnCount;
    int spacing;

    View.OnTouchListener touchListener;
    protected PhotoClickListener listener;

    protected PhotoAdapter adapter;

    private int contentWidth;
    private int contentHeight;
    ActivityTouchListener touchHelper;

    public FlickrPhotoBaseView(Context context) {
        this(context, null, 0);
    }

    public FlickrPhotoBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here, so setUp runs exactly once per instance, before any subclass
     * field initializers have run.
     */
    public FlickrPhotoBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUp(context);
    }

    public final void setListener(PhotoClickListener listener) {
        this.listener = listener;
        // the adapter's tiles take the taps, so they tell this listener
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * Initialize the view. Subclasses should override this if they need to be called back right
     * away when assembling the view. If the subclass implementation does
     * override this, it must call through to super.setUp.
     *
     * @param context The initialization context.
     */
    protected void setUp(Context context) {
        // The touch helper is created before the wrapped view so the listeners attached below
        // never see it null.
        touchHelper = new ActivityTouchListener(context);

        adapterView = createAdapterView();

        FlickrBaseView.LayoutParams params = new FlickrBaseView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 0);
        // The wrapped view fills this view with zero offsets, so this view's size minus the
        // wrapped view's horizontal padding is the usable content width.
        addView(adapterView, params);

        adapterView.setHorizontalScrollBarEnabled(false);
        adapterView.setVerticalScrollBarEnabled(false);

        adapterView.setOnTouchListener(new PhotoTouchListener(this));
        adapterView.setOnItemClickListener(new PhotoItemClickListener(this));

        // During construction adapter is still null, so this only fires when setUp is called again
        // later.
        if (adapter != null) {
            adapter.onViewSetUp();
        }
    }

    protected abstract T createAdapterView();

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Unchanged sizes are skipped so the adapter is not told the same size twice.
        if (w != oldw || h != oldh) {
            contentWidth = w;
            contentHeight = h;
            if (adapterView != null) {
                // Only horizontal padding is removed; the height is passed through as measured.
                // For example, a width of 720 with padding of 16 on each side gives 688.
                contentWidth = contentWidth - adapterView.getPaddingLeft() - adapterView.getPaddingRight();
            }

            if (this.adapter != null) {
                adapter.setViewSize(contentWidth, contentHeight);
            }
        }
    }

    public void setPhotoAdapter(PhotoAdapter adapter) {
        // The previous adapter is released before it is replaced, so it never outlives its
        // attachment to this view.
        if (this.adapter != null) {
            this.adapter.release();
        }

        this.adapter = adapter;
        if (this.adapter != null && this.listener != null) {
            this.adapter.setListener(this.listener);
        }

        // A width of zero means no size has been reported yet; the adapter is then sized on the
        // next onSizeChanged instead.
        if (this.contentWidth > 0 && this.adapter != null) {
            this.adapter.setViewSize(contentWidth, contentHeight);
        }

        adapterView.setAdapter(adapter);
    }

    /**
     * Subclasses should override this method to map an underlying view position to
     * a position within the data set underlying the {@link PhotoAdapter}. In the case of a {@link android.widget.ListView},
     * this method
     * should contain logic to factor in headers.
     *
     * @param position The raw view position being clicked.
     * @return The underlying position within the {@link PhotoAdapter}.
     */
    protected int mapPosition(int position) {
        return position;
    }
}
