/*
 * A LinearLayout that shows a photo's posted and taken dates, its camera and exposure settings,
 * and any other EXIF entries as extra table rows, above a decor image. The constructor inflates
 * the layout and caches its child views. setPhotoInfo registers two listeners on a PhotoDetailInfo
 * whose onLoadFinish callbacks call setDateInfo and setExifInfo, which read that info and fill the
 * views. dispatchDraw calls loadExifData on the first draw after an info is set; reload clears the
 * decor bitmap and resets the flag so the next draw does it again.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.share.logging.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PhotoDetailExifView extends LinearLayout {

    private static final String LOG_TAG = "PhotoDetailExifView";

    /**
     * Holds the same context as getContext(); it is used for inflating and for string lookups.
     */
    private Context mCtx;

    private TextView mTvDateTaken;
    private TextView mTvDatePost;
    private TextView mTvCountInfo;

    private TextView mTvCamera;
    private TextView mTvExposure;
    private TextView mTvAperture;
    private TextView mTvFocalLen;
    private TableRow mTrCamera;
    private TableRow mTrExposure;
    private TableRow mTrAperture;
    private TableRow mTrFocalLen;
    private TableLayout mTlExifTable;

    private ImageView mIvSperator;

    private ListView mListFolders;
    private ImageView mIvPhotoImage;

    private Handler mHandler;

    /**
     * Set only by loadExifData and cleared only by reload; dispatchDraw checks it so the load step
     * runs once per reload rather than on every draw.
     */
    private boolean mbDataInited = false;

    private FlickrApplication mApp = FlickrApplication
            .getInstance();

    /**
     * setDateInfo and setExifInfo dereference this without a null check, so they must not run
     * before setPhotoInfo.
     */
    PhotoDetailInfo mPhotoDetailInfo;

    public PhotoDetailExifView(Context context) {
        this(context, null);
    }

    public PhotoDetailExifView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mCtx = getContext();
        initLayout();
    }

    /**
     * Each call registers a new pair of listeners on the given info, and those listeners keep a
     * reference to this view.
     */
    public void setPhotoInfo(PhotoDetailInfo photoDetailInfo) {
        mPhotoDetailInfo = photoDetailInfo;

        // set date info
        mPhotoDetailInfo.addOnDetailInfoListener(new PhotoDetailInfo.OnLoadDetailInfoListener() {

            public void onLoadFinish() {
                setDateInfo();
            }

        });

        mPhotoDetailInfo.addOnLoadExifInfoListener(new PhotoDetailInfo.OnLoadExifInfoListener() {

            public void onLoadFinish() {
                Log.d(LOG_TAG, "OnLoadExifInfoListener.onLoadFinish");
                setExifInfo();
            }
        });

    }

    /**
     * cleanup recycles the shown bitmap and drops the handler; clearing the flag and then
     * invalidating makes the next dispatchDraw call loadExifData again.
     */
    public void reload() {
        this.cleanup();
        this.mbDataInited = false;
        this.invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Children are drawn first. The load is then triggered at most once per reload, and only
        // after setPhotoInfo has supplied an info.
        if (!mbDataInited && mPhotoDetailInfo != null) {
            loadExifData();
        }

    }

    public void cleanup() {

        // Clean up preivous loaded image bitmap
        if (mIvPhotoImage != null) {
            Drawable preBgImage = mIvPhotoImage.getDrawable();
            if (preBgImage != null) {
                // The cast requires the current drawable to be a BitmapDrawable; any other
                // drawable type throws ClassCastException here.
                Bitmap bmp = ((BitmapDrawable) preBgImage).getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            // After recycle the pixels are gone, so the view's reference is cleared to stop it
            // drawing a recycled bitmap.
            mIvPhotoImage.setImageBitmap(null);
        }

        mHandler = null;
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_detail_exif_layout, this, true);

        // find views
        mIvPhotoImage = (ImageView) findViewById(R.id.photo_detail_exif_decor);

        mTvDateTaken = (TextView) findViewById(R.id.photo_detail_exif_date_taken);
        mTvDatePost = (TextView) findViewById(R.id.photo_detail_exif_date_post);

        mTlExifTable = (TableLayout) findViewById(R.id.photo_detail_exif_table);

        // Both columns may shrink, so long labels or values wrap instead of pushing the table past
        // the view's width.
        mTlExifTable.setColumnShrinkable(0, true);
        mTlExifTable.setColumnShrinkable(1, true);

        mTvCamera = (TextView) findViewById(R.id.photo_detail_exif_camera);
        mTvExposure = (TextView) findViewById(R.id.photo_detail_exif_exposure);
        mTvAperture = (TextView) findViewById(R.id.photo_detail_exif_apersure);
        mTvFocalLen = (TextView) findViewById(R.id.photo_detail_exif_focal_len);
        mTrCamera = (TableRow) findViewById(R.id.photo_detail_exif_camera_container);
        mTrExposure = (TableRow) findViewById(R.id.photo_detail_exif_exposure_container);
        mTrAperture = (TableRow) findViewById(R.id.photo_detail_exif_aperture_container);
        mTrFocalLen = (TableRow) findViewById(R.id.photo_detail_exif_focal_container);

        mIvSperator = (ImageView) findViewById(R.id.photo_detail_exif_sperator);

    }

    public void loadExifData() {

        // Create handler Instance on Main UI Thread
        mHandler = new Handler();
        mbDataInited = true;

    }

    public void setLargeImage(Bitmap image) {

        mIvPhotoImage.setVisibility(View.VISIBLE);

        // A null or recycled bitmap is not shown, yet the image view has already been made visible
        // above.
        if (image != null && !image.isRecycled()) {
            mIvPhotoImage.setImageBitmap(image);

            Log.d(LOG_TAG, "ImageHeight=" + mIvPhotoImage.getMeasuredHeight()
                    + " ImageWidth=" + mIvPhotoImage.getMeasuredWidth());
        } else {

            Log.v(LOG_TAG, "display faild: ");
        }

    }

    public void setDateInfo() {

        try {
            if (mPhotoDetailInfo.mDateUpload != null) {

                // mDateUpload holds seconds since the epoch as text, so it is scaled to
                // milliseconds for Date; for example, "1300000000" becomes 1300000000000 ms.
                Date datePosted = new Date(Long
                        .parseLong(mPhotoDetailInfo.mDateUpload)
                        * (long) (1000));

                // Use Locale Time and Date Format
                Locale currentLocale = this.getContext().getResources()
                        .getConfiguration().locale;
                DateFormat localDateFormat = DateFormat.getDateInstance(
                        DateFormat.MEDIUM, currentLocale);
                DateFormat localTimeFormat = DateFormat.getTimeInstance(
                        DateFormat.SHORT, currentLocale);

                // The photo_detail_exif_time string receives two arguments: the medium date first,
                // then the short time.
                String formattedDatePost = this.mCtx.getString(
                        R.string.photo_detail_exif_time, localDateFormat
                                .format(datePosted), localTimeFormat
                                .format(datePosted));

                mTvDatePost.setText(formattedDatePost);
            }

            if (mPhotoDetailInfo.mDateTaken != null)
                mTvDateTaken.setText(parseDate(mPhotoDetailInfo.mDateTaken));

        } catch (NumberFormatException e) {
            // A non-numeric upload value aborts the whole block, so the taken date is left unset
            // as well.
            e.printStackTrace();
        }
    }

    private String parseDate(String dateTime) {

        String formattedDate = "";
        // The pattern expects year-month-day then a 24-hour hour:minute:second; any input that
        // fails to parse falls through to the catch below.
        SimpleDateFormat sdfTarget = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {

            Date dateTaken = sdfTarget.parse(dateTime);

            // Use Locale Time and Date Format
            Locale currentLocale = this.getContext().getResources()
                    .getConfiguration().locale;
            DateFormat localDateFormat = DateFormat.getDateInstance(
                    DateFormat.MEDIUM, currentLocale);
            DateFormat localTimeFormat = DateFormat.getTimeInstance(
                    DateFormat.SHORT, currentLocale);

            formattedDate = this.mCtx.getString(
                    R.string.photo_detail_exif_time, localDateFormat
                            .format(dateTaken), localTimeFormat
                            .format(dateTaken));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any failure this returns the empty string, so the taken-date view is then set to
        // empty text.
        return formattedDate;
    }

    public void setExifInfo() {

        Map<String, String> exifMap = mPhotoDetailInfo.getExifMap();
        String camera = mPhotoDetailInfo.getExifCamera();

        // Model and Make are taken out of the map that getExifMap returns so they do not show up
        // as generic rows; the camera text comes from getExifCamera instead.
        if (exifMap.containsKey("Model"))
            exifMap.remove("Model");

        if (exifMap.containsKey("Make"))
            exifMap.remove("Make");

        // Each known field that is present makes its row and the separator visible. Nothing here
        // hides them again, so a later call with fewer fields leaves the earlier rows shown.
        if (camera != null && camera.length() > 0) {

            mTrCamera.setVisibility(View.VISIBLE);
            mIvSperator.setVisibility(View.VISIBLE);
            setTextFor(mTvCamera, camera);
        }

        if (exifMap.containsKey("Exposure")) {

            mTrExposure.setVisibility(View.VISIBLE);
            mIvSperator.setVisibility(View.VISIBLE);
            // remove both returns the value and drops the key, so Exposure is not repeated among
            // the generic rows built below.
            String focal_exposure = exifMap.remove("Exposure");
            setTextFor(mTvExposure, focal_exposure);

        }

        if (exifMap.containsKey("Aperture")) {

            mTrAperture.setVisibility(View.VISIBLE);
            mIvSperator.setVisibility(View.VISIBLE);
            setTextFor(mTvAperture, exifMap.remove("Aperture"));

        }

        if (exifMap.containsKey("Focal Length")) {

            mTrFocalLen.setVisibility(View.VISIBLE);
            mIvSperator.setVisibility(View.VISIBLE);
            setTextFor(mTvFocalLen, exifMap.remove("Focal Length"));

        }

        // other exif info
        // Loop through the Collection
        Set<String> exifParameters = exifMap.keySet();
        if (exifParameters != null && exifParameters.size() > 0) {

            // Every row past the first EXIF_TOP_ROWS is removed before the new ones are added, so
            // repeated calls replace the extra rows instead of appending to them. With 9 children,
            // for example, removeViews(5, 4) leaves 5. If no keys remain, this block is skipped
            // and the old extra rows stay.
            Iterator<String> i = exifParameters.iterator();

            // Insert New Rows

            // Clean previous Exif Table Rows
            // But Keep the Top 5 rows unremoved
            mTlExifTable.removeViews(EXIF_TOP_ROWS, mTlExifTable
                    .getChildCount()
                    - EXIF_TOP_ROWS);

            // Zero width with weights 0.4 and 0.6 splits each row's width 40/60 between label and
            // value; both params objects are shared by all generated rows.
            TableRow.LayoutParams rowLabelLyp = new TableRow.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            rowLabelLyp.weight = 0.4f;

            TableRow.LayoutParams rowContentLyp = new TableRow.LayoutParams(0,
                    LayoutParams.WRAP_CONTENT);
            rowContentLyp.weight = 0.6f;

            String key;
            String value;
            while (i.hasNext()) {

                key = i.next();
                value = exifMap.get(key);

                // Add New rows
                TableRow tr_item = (TableRow) LayoutInflater.from(mCtx)
                        .inflate(R.layout.photo_detail_exif_item, null);

                TextView tv_label = (TextView) tr_item
                        .findViewById(R.id.photo_detail_exif_item_label);
                TextView tv_content = (TextView) tr_item
                        .findViewById(R.id.photo_detail_exif_item_content);

                tv_label.setLayoutParams(rowLabelLyp);
                tv_content.setLayoutParams(rowContentLyp);

                tv_label.setText(key);
                tv_content.setText(value);

                // Rows are appended after the fixed rows in the key set's iteration order, which
                // depends on the map implementation.
                mTlExifTable.addView(tr_item);

            }

        }

    }

    /**
     * This is the number of fixed rows kept in the table. The table must have at least this many
     * children, or the removeViews count above goes negative.
     */
    public static final int EXIF_TOP_ROWS = 5;

    private void setTextFor(TextView v, String value) {

        // A null target, or a null or empty value, leaves the view's current text unchanged.
        if (v != null && value != null && value.length() > 0)
            v.setText(value);

    }

}
