/*
 * Routes photos chosen for upload to the next screen, depending on whether photo filters are
 * enabled app-wide. With filters on, the photos go to ImageEditor unchanged. With filters off,
 * buildUploadQueue turns each photo into an upload operation carrying the user's current privacy,
 * safety and geo settings plus any EXIF location, and EditInfoActivity receives that queue.
 * startEditor serves the multi-photo picker, while startEditorForResult handles a single photo
 * carried in an existing intent.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.filter.FilterHelper.CropMode;
import com.yahoo.mobile.client.android.flickr.filter.FilterType;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.util.ExifInfo;
import com.yahoo.mobile.client.android.flickr.util.ExifInfoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoFiltersDecider extends Activity
{
    /**
     * With filters off, photoUris must be non-empty, because the preview path is read from the
     * first entry's thumbnail_path.
     */
    public static void startEditor(Context context, ArrayList<Map<String,String>> photoUris)
    {
        if(FlickrApplication.getInstance().isPhotoFiltersEnabled()) {
            Intent intent = new Intent(context, ImageEditor.class);
            intent.putExtra("enter_from_gallery", true);
            intent.putExtra("selected_photo_uris", photoUris);
            context.startActivity(intent);
        }else {
            Intent intent = new Intent(context, EditInfoActivity.class);
            intent.putExtra("extra is video camera",false);
            intent.putExtra("upload parameter",buildUploadQueue(photoUris, false));
            intent.putExtra("go back camera", false);
            intent.putExtra("photo_for_preview", photoUris.get(0).get("thumbnail_path"));
            context.startActivity(intent);
        }
    }

    /**
     * Retargets the incoming intent instead of building a new one, so all of its extras carry
     * over. The context must be an Activity, because the result is requested with code 10000.
     */
    public static void startEditorForResult(Context context, Intent data)
    {
        // single photo
        boolean enableFilter = FlickrApplication.getInstance().isPhotoFiltersEnabled();
        boolean fromCamera = data.getBooleanExtra("is_from_camera", false);
        if(enableFilter) {
            data.setClass(context, ImageEditor.class);
        } else {
            data.setClass(context, EditInfoActivity.class);
            // The single path is wrapped in a one-item list so that the same queue builder serves
            // both entry points.
            data.putExtra("upload parameter",buildUploadQueue(buildSingleItemList(data), fromCamera));
            data.putExtra("photo_for_preview", data.getStringExtra("image file path"));
        }
        ((Activity)context).startActivityForResult(data, 10000);
    }
    
    /**
     * The id -1 and orientation 0 are fixed values, because only the file path is known here.
     */
    private static ArrayList<Map<String,String>> buildSingleItemList(Intent data)
    {
        ArrayList<Map<String,String>> result = new ArrayList<Map<String,String>>();
        Map<String,String> item = new HashMap<String, String>();
        item.put(MediaStore.MediaColumns.DATA, data.getStringExtra("image file path"));
        item.put(MediaStore.MediaColumns._ID, "-1");
        item.put("orientation", "0");
        result.add(item);
        return result;
    }


    /**
     * Reads the privacy, safety and geo settings once and applies them to every operation. Each
     * operation starts with FilterType.ORIGINAL, the crop mode for order -1, closeKeyboard false
     * and usePhotoFilter true. The geo permission is copied into flags.
     */
    private static MultipleUploadDataStructure.UploadOperationQueue buildUploadQueue(ArrayList<Map<String, String>> photoUris,
                boolean isFromCamera)
    {
        int privacy = FlickrApplication.getInstance().getPrivacyOrFetch();
        SafetyLevel safelevel = FlickrApplication.getInstance().getSafetyLevel();
        short georef = FlickrApplication.getInstance().getGeoPermission();
        
        int count = photoUris.size();
        MultipleUploadDataStructure.UploadOperationQueue uploadQueue = new MultipleUploadDataStructure.UploadOperationQueue();
        for (int i=0; i<count; i++) {
            MultipleUploadDataStructure.UploadOperation uploadop = new MultipleUploadDataStructure.UploadOperation();
            uploadop.srcPhotoPath = photoUris.get(i).get(MediaStore.MediaColumns.DATA);
            uploadop.thumbnailPath = photoUris.get(i).get("thumbnail_path");
            uploadop.fromCamera = isFromCamera;
            uploadop.setPrivacy(privacy);
            uploadop.safetyLevel = safelevel;
            uploadop.cropMode = CropMode.getModeByOrder(-1);
            uploadop.filterType = FilterType.ORIGINAL;
            uploadop.closeKeyboard = false;
            uploadop.usePhotoFilter = true;
            
            // When EXIF data loads, the operation is marked as having location data and gets its
            // latitude and longitude; otherwise these fields are not set here.
            ExifInfo exif = ExifInfoLoader.load(uploadop.srcPhotoPath);
            if (exif != null) {
                uploadop.setHasLocationData(true);
                uploadop.latitude = exif.latitude;
                uploadop.longitude = exif.longitude;
            }
            
            uploadop.flags = georef;
            uploadQueue.operations.add(uploadop);
        }
        return uploadQueue;
    }
}
