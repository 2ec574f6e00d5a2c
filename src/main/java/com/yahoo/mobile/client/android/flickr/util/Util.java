/*
 * Static helpers for a Flickr Android client: they fill views from cursor columns, scale and
 * center-crop bitmaps into fixed-size ImageViews, build colored styled text from escaped user
 * strings, format elapsed times and photo/video counts from string resources, resolve picked media
 * URIs to file paths, and send analytics through TrackService, YI13N and Flurry. The only field is
 * the constant LOG_TAG, so the helpers share no mutable state. Several methods take their context
 * from the FlickrApplication singleton, so that instance must exist before they are called. Every
 * make*Text method escapes its input with escapeHtmlCharacter before Html.fromHtml, and
 * reportEvent converts its map through getBundleFromMap and getPageParamsFromMap.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.YI13N;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Util {
    private static final String LOG_TAG = "Flickr_Util";

    /**
     * Reads the column from the row the cursor is already on, so the caller must position the
     * cursor first; a null view or cursor returns without touching anything.
     */
    public static void setTextFromCursor(View view, int id, Cursor cursor, String columnName) {
        if (view == null || cursor == null)
            return;
        TextView tv = (TextView) view.findViewById(id);
        final String text = cursor.getString(cursor.getColumnIndex(columnName));
        tv.setText(text);

    }

    public static void setImageFromCursor(View view, int id, Cursor cursor, String columnName) {
        if (view == null || cursor == null)
            return;
        ImageView image = (ImageView) view.findViewById(id);
        // The column holds a path relative to FileUtil.getPhotoPath(), which is prepended before
        // decoding; if decoding fails the ImageView keeps its previous image.
        String imagePath = cursor.getString(cursor.getColumnIndex(columnName));
        imagePath = FileUtil.getPhotoPath() + imagePath;
        if (imagePath != null) {
            Bitmap bp = BitmapFactory.decodeFile(imagePath);
            if (bp != null) {
                image.setImageBitmap(bp);
            }
        }
    }

    /**
     * Scales pic to cover the view's layout size, then crops the center to that size minus
     * paddingPixel on each side; layout width and height must be explicit pixel sizes, and pic is
     * recycled here, so callers must not use it afterwards. Example: a 200x100 pic in a 102x102
     * layout with padding 1 gives x_rate 0.5 and y_rate 1.0, so it scales to 200x100 and crops
     * 100x100 starting at x=50.
     */
    public static void setAdjustImage(ImageView v, Bitmap pic, int paddingPixel) {
        int sourceX = pic.getWidth();
        int sourceY = pic.getHeight();
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        int destinateX = layoutParams.width;
        int destinateY = layoutParams.height;
        // Both rates are taken on the layout size less two pixels, whatever paddingPixel is.
        float x_rate = (float) (destinateX - 2) / (float) sourceX;
        float y_rate = (float) (destinateY - 2) / (float) sourceY;
        int scaledX = destinateX - paddingPixel * 2;
        int scaledY = destinateY - paddingPixel * 2;

        // The larger rate makes the bitmap cover both axes; the axis it was computed on keeps
        // layout size minus padding, and the other axis overflows.
        if (x_rate > y_rate) {
            scaledY = (int) (sourceY * x_rate);
        }
        else {
            scaledX = (int) (sourceX * y_rate);
        }
        Bitmap p = Bitmap.createScaledBitmap(pic, scaledX, scaledY, false);
        int x = 0, y = 0;
        // The offset is half the overflow on the overflowing axis, which centers the crop window.
        if (x_rate > y_rate) {
            y = (scaledY + paddingPixel * 2 - destinateY) / 2;
        }
        else {
            x = (scaledX + paddingPixel * 2 - destinateX) / 2;
        }
        // The crop window is the layout size minus padding on both sides; Bitmap.createBitmap
        // throws if the window reaches past the edges of p.
        Bitmap img = Bitmap.createBitmap(p, x, y, destinateX - paddingPixel * 2, destinateY - paddingPixel * 2);
        // The source and the intermediate bitmap are freed here unless one of them is img, so only
        // img stays alive.
        if (pic != img) {
            pic.recycle();
        }
        if (p != img) {
            p.recycle();
        }
        v.setImageBitmap(img);
    }

    /**
     * Input is escaped before being wrapped in font tags, so markup in user text shows as literal
     * characters. The trailing &nbsp keeps a gap before any text that follows.
     */
    public static Spanned makeBlueText(String blue) {
        String tmp = "<font color=\"#0062dd\">" + escapeHtmlCharacter(blue) + "&nbsp</font>";
        return Html.fromHtml(tmp);
    }

    /**
     * Same markup as makeBlueText but in gray; the parameter named blue is just the text to color.
     */
    public static Spanned makeGrayText(String blue) {
        String tmp = "<font color=\"#666666\">" + escapeHtmlCharacter(blue) + "&nbsp</font>";
        return Html.fromHtml(tmp);
    }

    /**
     * Same markup as makeBlueText with a dark gray color.
     */
    public static Spanned makeBlackText(String blue) {
        String tmp = "<font color=\"#333333\">" + escapeHtmlCharacter(blue) + "&nbsp</font>";
        return Html.fromHtml(tmp);
    }

    /**
     * Only the first span ends in &nbsp, which separates the two words; the second span adds no
     * trailing space.
     */
    public static Spanned makeBlueBlackText(String blue, String black) {
        String tmp = "<font color=\"#0062dd\">" + escapeHtmlCharacter(blue) + "&nbsp</font><font color=\"#333333\">"
                + escapeHtmlCharacter(black) + "</font>";
        return Html.fromHtml(tmp);

    }

    public static Spanned makeBlueGrayText(String blue, String gray) {
        String tmp = "<font color=\"#0062dd\">" + escapeHtmlCharacter(blue) + "&nbsp</font><font color=\"#666666\">"
                + escapeHtmlCharacter(gray) + "</font>";
        return Html.fromHtml(tmp);
    }

    public static Spanned makeGrayBlueText(String gray, String blue) {
        String tmp = "<font color=\"#666666\">" + escapeHtmlCharacter(gray) + "&nbsp</font><font color=\"#0062dd\">"
                + escapeHtmlCharacter(blue) + "</font>";
        return Html.fromHtml(tmp);
    }

    /**
     * A full name that is non-blank after trimming is shown in gray parentheses after the blue
     * name; otherwise only the name is shown. A null name with a full name set still works,
     * because escaping turns null into "", giving an empty blue span followed by "(fullName)".
     */
    public static void textViewSetUserName(TextView textView, String name, String fullName) {
        if (name == null && fullName == null)
            textView.setText("");
        else {
            if (fullName != null && fullName.trim().length() >= 1) {
                textView.setText(makeBlueGrayText(name, "(" + fullName + ")"));
            }
            else {
                textView.setText(makeBlueText(name));
            }
        }

    }

    public static String getCopyrightText() {
        final Context ctx = FlickrApplication.getInstance().getApplicationContext();
        return ctx.getString(R.string.flickr_copyright, (Integer) ApplicationBase.getConfig("YEAR_BUILT"));
    }

    public static String getVersionText() {
        final Context ctx = FlickrApplication.getInstance().getApplicationContext();
        String version = "";
        try {
            // Builds versionName + "." + versionCode, for example "2.1" and 42 give "2.1.42", and
            // formats it into the version resource; if the package lookup fails, the empty string
            // is returned.
            version = ctx.getString(R.string.flickr_version, ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName + "." + ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.v(LOG_TAG, "catch exception");
            e.printStackTrace();
        }

        return version;

    }

    /**
     * The argument is Unix time in seconds, scaled to milliseconds. The buckets are under a
     * minute, under an hour, under a day, under 7 days, under 28 days, and months counted as whole
     * weeks divided by four. Example: 90 minutes ago is past the hour limit, t = 1, so the
     * singular hour string is used. A future time gives a negative elapsed value and lands in the
     * moment bucket.
     */
    public static String getEplasedTimeFrom(long second) {// (UTC Second.)
        String s = null;
        long now = System.currentTimeMillis();
        long elapsed = now - second * 1000;
        final Context ctx = FlickrApplication.getInstance().getApplicationContext();
        if (elapsed < 60 * 1000/* one minute */) {
            s = ctx.getString(R.string.time_eplapsed_in_moment);
        }
        else if (elapsed < 60 * 60 * 1000/* one hour */) {
            long t = elapsed / (60 * 1000/* one minute */);
            if (t == 1) {
                s = ctx.getString(R.string.time_eplapsed_in_a_minute);
            } else {
                s = String.format(ctx.getString(R.string.time_eplapsed_in_minutes), String.valueOf(t));
            }
        }
        else if (elapsed < 24 * 60 * 60 * 1000/* one days */) {
            long t = elapsed / (60 * 60 * 1000);
            if (t == 1) {
                s = ctx.getString(R.string.time_eplapsed_in_an_hour);
            } else {
                s = String.format(ctx.getString(R.string.time_eplapsed_in_hours), String.valueOf(t));
            }
        }
        else if (elapsed < 7 * 24 * 60 * 60 * 1000/* one week */) {
            long t = elapsed / (24 * 60 * 60 * 1000);
            if (t == 1) {
                s = ctx.getString(R.string.time_eplapsed_in_a_day);
            } else {
                s = String.format(ctx.getString(R.string.time_eplapsed_in_days), String.valueOf(t));
            }
        }
        else if (elapsed < 28L * 24 * 60 * 60 * 1000/* one months */) {
            long t = elapsed / (7 * 24 * 60 * 60 * 1000);
            if (t == 1) {
                s = ctx.getString(R.string.time_eplapsed_in_a_week);
            } else {
                s = String.format(ctx.getString(R.string.time_eplapsed_in_weeks), String.valueOf(t));
            }
        }
        else {
            // Integer division twice: 60 days is 8 whole weeks, which gives 2 months; 35 days is 5
            // weeks, which gives 1 and the singular string.
            long t = elapsed / (7 * 24 * 60 * 60 * 1000) / 4;
            if (t == 1) {
                s = ctx.getString(R.string.time_eplapsed_in_a_month);
            } else {
                s = String.format(ctx.getString(R.string.time_eplapsed_in_months), String.valueOf(t));
            }
        }

        return s;
    }

    /**
     * Uses the same buckets as getEplasedTimeFrom, but always writes the number followed by a unit
     * resource, with no singular forms.
     */
    public static String getFormatedTimeString(long second) {// (UTC Second.)
        String s = null;
        long now = System.currentTimeMillis();
        long elapsed = now - second * 1000;
        long t = 0;
        final Context ctx = FlickrApplication.getInstance().getApplicationContext();
        if (elapsed < 60 * 1000/* one minute */) {
            // t is never set in this branch, so anything under a minute always reads as 0 followed
            // by the seconds unit.
            s = Long.toString(t) + ctx.getString(R.string.time_unit_seconds);
        }
        else if (elapsed < 60 * 60 * 1000/* one hour */) {
            t = elapsed / (60 * 1000/* one minute */);

            s = Long.toString(t) + ctx.getString(R.string.time_unit_minutes);
        }
        else if (elapsed < 24 * 60 * 60 * 1000/* one days */) {
            t = elapsed / (60 * 60 * 1000);
            s = Long.toString(t) + ctx.getString(R.string.time_unit_hours);
        }
        else if (elapsed < 7 * 24 * 60 * 60 * 1000/* one week */) {
            t = elapsed / (24 * 60 * 60 * 1000);

            s = Long.toString(t) + ctx.getString(R.string.time_unit_days);
        }
        else if (elapsed < 28L * 24 * 60 * 60 * 1000/* one months */) {
            t = elapsed / (7 * 24 * 60 * 60 * 1000);

            s = Long.toString(t) + ctx.getString(R.string.time_unit_weeks);
        }
        else {
            t = elapsed / (7 * 24 * 60 * 60 * 1000) / 4;
            s = Long.toString(t) + ctx.getString(R.string.time_unit_months);
        }

        return s;
    }

    /**
     * The dialog is built on the passed context, since it needs a window, while the labels come
     * from the application context. doCommand runs only for the yes button, after the dialog is
     * dismissed; no just closes it.
     */
    public static void alertYesNo(Context context, int stringId, final IDoCommand doCommand) {
        final Context ctx = FlickrApplication.getInstance().getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(ctx.getString(stringId))
                .setPositiveButton(ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        doCommand.doCommand();
                    }
                })
                .setNegativeButton(ctx.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Broadcasts a scan request so the media provider indexes the file; a null path does nothing.
     */
    public static void scanMediaFile(Context context, String filePath) {
        if (filePath != null) {
            Uri uri = Uri.fromFile(new File(filePath));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * Example: 3 photos and 1 video give the plural photo string with 3, then ", " and the
     * singular video string. 0 photos and 2 videos give only the video string. 0 and 0 give the
     * plural photo string formatted with 0.
     */
    public static String getPhotoVideoCountInfo(Context ctx, int photoCount, int videoCount) {
        String videoCountString = null;
        String photoCountString;
        String countInfo;
        if (videoCount == 1) {
            videoCountString = ctx.getString(R.string.member_profile_video_count);
        }
        else if (videoCount > 1) {
            videoCountString = String.format(ctx.getString(R.string.member_profile_video_counts), videoCount);
        }

        // The plural form is formatted first and then replaced by the singular resource when the
        // count is exactly 1.
        photoCountString = String.format(ctx.getString(R.string.member_profile_photo_counts), photoCount);
        if (photoCount == 1) {
            photoCountString = ctx.getString(R.string.member_profile_photo_count);
        }

        if (videoCountString != null) {
            if (photoCount < 1) {
                countInfo = videoCountString;
            }
            else {
                countInfo = photoCountString + ", " + videoCountString;
            }
        }
        else {
            countInfo = photoCountString;
        }

        return countInfo;
    }

    /**
     * Null becomes the empty string. The & replacement must run first; otherwise the ampersands of
     * the entities added later would be escaped again.
     */
    public static String escapeHtmlCharacter(String org) {

        if (org == null)
            org = "";
        org = org.replace("&", "&amp;");
        org = org.replace("'", "&apos;");
        org = org.replace("\"", "&quot;");
        org = org.replace(">", "&gt;");
        org = org.replace("<", "&lt;");
        org = org.replace("'", "&#39;");
        org = org.replace("\"", "&#34;");
        org = org.replace("®", "&reg;");
        org = org.replace("©", "&copy;");
        org = org.replace("™", "&trade;");
        // Spaces become &nbsp; so that Html.fromHtml keeps runs of spaces instead of collapsing
        // them.
        org = org.replace(" ", "&nbsp;");
        return org;
    }

    /**
     * The separator is a regular expression, as String.split takes it. The result is always two
     * elements, machine tags then normal tags, each joined with commas. Example: "geo:lat=1 cat"
     * split on " " gives ["geo:lat=1", "cat"]. Null, empty, or input made only of separators
     * returns null.
     */
    public static String[] splitMachineTags(String tags, String seperator) {
        if (tags != null && tags.length() > 0 && tags.split(seperator).length > 0) {
            final String[] tagArray = tags.split(seperator);

            final StringBuilder machineBuilder = new StringBuilder();
            final StringBuilder normalBuilder = new StringBuilder();

            for (String tag : tagArray) {
                // A machine tag needs non-empty text before the colon, between the colon and the
                // equals sign, and after the equals sign.
                if (tag.matches(".+:.+=.+")) {
                    if (machineBuilder.length() != 0) {
                        machineBuilder.append(",");
                    }
                    machineBuilder.append(tag);
                }
                else {
                    if (normalBuilder.length() != 0) {
                        normalBuilder.append(",");
                    }
                    normalBuilder.append(tag);
                }

            }
            final String[] tagArrays = { machineBuilder.toString(), normalBuilder.toString() };
            Log.d(LOG_TAG, "machine tags:" + machineBuilder.toString() + "; normal tags:" + normalBuilder.toString());
            return tagArrays;
        }
        return null;
    }

    /**
     * Callback that alertYesNo runs when the user confirms.
     */
    public static interface IDoCommand {
        public void doCommand();
    }

    /**
     * Returns true at the first network in CONNECTED state; false when there is no connectivity
     * service, no network info, or nothing connected.
     */
    public static boolean checkNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm!=null){
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if(info!=null){
        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        }
        }
        return false;
    }

    /**
     * Only the exact string "1" counts; null or any other value returns false.
     */
    public static boolean isOutsideSafeSearch(String needsInterstitial) {
        if (needsInterstitial != null && needsInterstitial.equals("1")) {
            return true;
        }

        return false;
    }

    public static String getFilePathFromSelectedUri(Activity activity, Uri selectedUri) {
        Log.v(LOG_TAG, "uri:" + selectedUri);
        String data = null;

        if (selectedUri == null) {
            Log.e(LOG_TAG, "uri is null");
        }
        else {
            String scheme = selectedUri.getScheme();
            Log.v(LOG_TAG, "scheme is " + scheme);
            if (scheme != null) {
                if (scheme.equals("content")) {
                    // The image prefixes are checked before the video prefix.
                    if (selectedUri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) ||
                            selectedUri.toString().startsWith("content://media/phoneStorage")) {
                        // data is an image in gallery.
                        Cursor cursor = null;
                        try {
                            String[] projection = { MediaStore.Images.Media.DATA };
                            cursor = activity.getContentResolver().query(selectedUri, projection, null, null, null);
                            // Any Throwable from the query or the column lookup, including one
                            // from a null cursor, is caught and leaves data null; the finally
                            // block closes any cursor that was opened.
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            if (cursor != null && cursor.moveToFirst())
                                data = cursor.getString(column_index);

                        } catch (Throwable e) {
                            e.printStackTrace();
                            data = null;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        Log.v(LOG_TAG, "data is an image in gallery, path:" + data);
                    }
                    else if (selectedUri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
                        // data is a video in gallery.
                        Cursor cursor = null;
                        try {
                            String[] projection = { MediaStore.Video.Media.DATA };
                            cursor = activity.getContentResolver().query(selectedUri, projection, null, null, null);
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                            if (cursor != null && cursor.moveToFirst())
                                data = cursor.getString(column_index);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data = null;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        Log.v(LOG_TAG, "data is a video in gallery, path:" + data);
                    }
                    else {
                        Log.e(LOG_TAG, "the uri is not a uri of the system media provider");
                    }
                }
                else if (scheme.equals("file")) {
                    data = selectedUri.getPath();
                    // A file picked by path may not be indexed yet, so it is sent to the media
                    // scanner.
                    scanMediaFile(activity, data);
                    Log.v(LOG_TAG, "schema is file. path:" + data);
                }
                else {
                    Log.e(LOG_TAG, "schema is not supported. schema:" + scheme);
                }
            }
        }
        return data;
    }

    /**
     * True when at least one activity resolves the send_token action with MATCH_DEFAULT_ONLY.
     */
    public static boolean isHtcPreload(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent("com.yahoo.flickr.sso.send_token");
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * TrackService reads the request from the action string; start and stop both go through
     * startService.
     */
    public static void startTrack(Context context) {
        final Intent intent = new Intent(context, TrackService.class);
        intent.setAction("start_track");
        context.startService(intent);
    }

    public static void try2StopTrack(Context context) {
        final Intent intent = new Intent(context, TrackService.class);
        intent.setAction("stop_track");
        // After the stop request, pending YI13N data is flushed.
        context.startService(intent);
        YI13N.getInstance().flush();
    }

    /**
     * Sends the event to TrackService, then to YI13N when the event name maps to a positive space
     * id. With null or empty parameters no extras are added; with null ones the page params are null.
     */
    public static void reportEvent(String event, Map<String, String> parameters) {
        Context context = FlickrApplication.getFlickrApplication().getBaseContext();
        Intent intent = new Intent(context, TrackService.class);
        intent.setAction("track_event");
        intent.putExtra("event_name", event);
        if (parameters != null && !parameters.isEmpty())
            intent.putExtras(getBundleFromMap(parameters));
        context.startService(intent);
        PageParams pageParams = getPageParamsFromMap(parameters);
        int spaceId = FlickrApplication.getFlickrApplication().getSpaceIdByName(event);
        if (spaceId > 0) {
            YI13N.getInstance().logEvent(spaceId, event, pageParams);
        }

    }

    /**
     * Uses the same track_event action as reportEvent. A Flurry page view is logged on every call;
     * a YI13N page view is logged only when the screen name maps to a positive space id, and it
     * carries no parameters.
     */
    public static void reportScreen(String screen) {
        Context context = FlickrApplication.getFlickrApplication().getBaseContext();

        Intent intent = new Intent(context, TrackService.class);
        intent.setAction("track_event");
        intent.putExtra("event_name", screen);

        context.startService(intent);

        FlurryAgent.onPageView();
        int spaceId = FlickrApplication.getFlickrApplication().getSpaceIdByName(screen);
        if (spaceId > 0) {
            YI13N.getInstance().logPageview(spaceId, null);
        }
    }

    public static void reportBackGroundEvent() {
        YI13N.getInstance().logEventBackground();
    }

    public static void reportForeGroundEvent() {
        YI13N.getInstance().logEventForeground();
    }
    
    /**
     * Null or empty maps give null rather than an empty Bundle, so callers must check the result.
     */
    public static Bundle getBundleFromMap(Map<String,String> map) {
        Bundle bundle = null;
        if(map!=null && !map.isEmpty()) {
            bundle = new Bundle();
            Set<String> keys = map.keySet();
            Iterator<String> iterator = keys.iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                bundle.putString(key, map.get(key));
            }
        }
        return bundle;
    }
    
    /**
     * Null or empty bundles give null; Bundle.getString returns null for values that are not
     * strings, so such keys map to null.
     */
    public static HashMap<String,String> getMapFromBundle(Bundle bundle){
        HashMap<String,String> map = null;
        if(bundle!=null && !bundle.isEmpty()) {
            map = new HashMap<String, String>();
            Set<String> keys = bundle.keySet();
            Iterator<String> iterator = keys.iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, bundle.getString(key));
            }
        }
        return map;
    }
    
    /**
     * Unlike getBundleFromMap, an empty map gives an empty PageParams; only null gives null.
     */
    public static PageParams getPageParamsFromMap(Map<String,String> map) {
        PageParams params = null;
        if(map!=null) {
            params = new PageParams();
            params.putAll(map);
        }
        return params;
    }
    
    /**
     * Returns false for a null intent or when startActivity throws, for example when no activity
     * matches; the exception is printed.
     */
    public static boolean startActivitySafely(Context c,Intent i) {
        boolean ret = false;
        if(i!=null) {
            try{
                c.startActivity(i);
                ret = true;
                
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    } 
    
    /**
     * Any exception from startActivityForResult is swallowed without logging and reported only as
     * a false result.
     */
    public static boolean startActivityForResultSafely(Activity c,Intent i, int code) {
        boolean ret = false;
        try {
            c.startActivityForResult(i, code);
            ret = true;
        }catch(Exception e) {
            
        }
        return ret;
    }
    
}
