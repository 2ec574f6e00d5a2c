/*
 * Loads buddy icons and photo thumbnails into ImageViews, showing a cached bitmap at once when the
 * shared Flickr client has one and otherwise starting a download. Each view stores the tag of its
 * current request under R.id.flickr_image_loading_tag, with -1 meaning no request. A new load
 * cancels the old tag, and the Runnables that PhotoDownloadTask posts touch the view only while
 * the tag still matches. Failed downloads are restarted through startDownload with a growing
 * delay, and default icons come from pickPlaceholder.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.Flickr.CacheFlags;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Locale;

public final class ImageLoader {

    /**
     * Main-looper handler shared with PhotoDownloadTask, so every view update and retry runs on
     * the UI thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Twelve default icons; pickPlaceholder indexes this array with a value taken modulo 12, so
     * the array must keep twelve entries.
     */
    private static final int[] buddyIconIds = new int[]{R.raw.buddyicon00_s, R.raw.buddyicon01_s, R.raw.buddyicon02_s,
            R.raw.buddyicon03_s, R.raw.buddyicon04_s, R.raw.buddyicon05_s, R.raw.buddyicon06_s, R.raw.buddyicon07_s,
            R.raw.buddyicon08_s, R.raw.buddyicon09_s, R.raw.buddyicon10_s, R.raw.buddyicon11_s};

    /**
     * Cancels the view's pending request and marks it idle; a null view, or a view with no tag, is
     * left untouched.
     */
    public static void cancelLoad(ImageView view) {
        if(view == null) {
            ;
        } else {
            Integer tag = (Integer)view.getTag(R.id.flickr_image_loading_tag);
            if(tag != null) {
                FlickrFactory.getFlickr().cancelGetPhoto(tag);
                view.setTag(R.id.flickr_image_loading_tag, Integer.valueOf(-1));
            }

        }
    }

    /**
     * Group icons pass the largest suffix the group reports, which loadBuddyIconVariant adds to
     * the icon file name.
     */
    public static void loadGroupIcon(FlickrGroup group, ImageView view) {
        if(group == null) {
            ;
        } else {
            if(view != null) {
                loadBuddyIconVariant(group.getId(), group.getIconFarm(), group.getIconServer(),
                        group.getIconLargestSuffix(), view);
            }

        }
    }

    /**
     * Picks a URL by targetSize, falling back to smaller sizes that are set: 300 and up tries
     * retina, large, medium, small; 150 to 299 tries large, medium, small; 100 to 149 tries
     * medium, then small; 60 to 99 tries small; below 60 keeps the default. For example,
     * targetSize 120 with no medium URL uses the small one.
     */
    public static void loadPersonIcon(FlickrPerson person, ImageView view, int targetSize) {
        if(person != null) {
            if(view == null) {
                ;
            }
            else {
                String RETINA = person.getIconUrlRetina();
                String LARGE = person.getIconUrlLarge();
                String MEDIUM = person.getIconUrlMedium();
                String SMALL = person.getIconUrlSmall();
                String DEFAULT = person.getIconUrlDefault();
                // The default URL stays in place when no sized URL in the chosen band is set, and
                // it may itself be null.
                String ICON_URL = DEFAULT;
                if(targetSize >= 300) {
                    if(RETINA != null) {
                        ICON_URL = RETINA;
                    } else if(LARGE != null) {
                        ICON_URL = LARGE;
                    } else if(MEDIUM != null) {
                        ICON_URL = MEDIUM;
                    } else if(SMALL != null) {
                        ICON_URL = SMALL;
                    }
                } else if(targetSize < 150) {
                    if(targetSize >= 100) {
                        if(MEDIUM != null) {
                            ICON_URL = MEDIUM;
                        } else if(SMALL != null) {
                            ICON_URL = SMALL;
                        }
                    } else if(targetSize >= 60) {
                        if(SMALL != null) {
                            ICON_URL = SMALL;
                        }
                    }
                } else if(LARGE != null) {
                    ICON_URL = LARGE;
                } else if(MEDIUM != null) {
                    ICON_URL = MEDIUM;
                } else if(SMALL != null) {
                    ICON_URL = SMALL;
                }

                Flickr flickr = FlickrFactory.getFlickr();
                String nsid = person.getNsid();
                Bitmap icon = flickr.getIconCache(nsid);
                if(icon != null) {
                    view.setImageBitmap(icon);
                    // The cached icon stays visible while a sharper one loads, for example a 48 px
                    // cached icon with targetSize 100.
                    if(ICON_URL != null && icon.getWidth() < targetSize) {
                        // loadImage reads the placeholder only when the URL is null, so 0 is
                        // passed here.
                        loadImage(nsid, ICON_URL, 0, view);
                    }
                } else {
                    int iconFarm = person.getIconFarm();
                    int iconServer = person.getIconServer();
                    if(ICON_URL != null && iconFarm > 0 && iconServer > 0) {
                        loadImage(nsid, ICON_URL, 0, view);
                    } else {
                        int placeholder = pickPlaceholder(nsid);
                        if(iconFarm > 0 && iconServer > 0) {
                            ICON_URL = String.format(Locale.ENGLISH, "https://c1.staticflickr.com/%d/%d/buddyicons/%s.jpg",
                                    new Object[]{Integer.valueOf(iconFarm), Integer.valueOf(iconServer), nsid});
                        } else {
                            ICON_URL = null;
                        }

                        loadImage(nsid, ICON_URL, placeholder, view);
                    }

                }
            }
        }
    }

    /**
     * Loads the plain buddy icon, whose file name carries no suffix.
     */
    public static void loadBuddyIcon(String id, int iconFarm, int iconServer, ImageView view) {
        loadBuddyIconVariant(id, iconFarm, iconServer, null, view);
    }

    /**
     * Shows the cached icon for id if there is one; otherwise picks a placeholder from id and
     * downloads id.jpg, or id_suffix.jpg when suffix is non-empty. A farm or server that is not
     * positive gives a null URL, so only the placeholder is set. A null id or view does nothing.
     */
    private static void loadBuddyIconVariant(String id, int iconFarm, int iconServer, String suffix, ImageView view) {
        String url;
        if(id != null) {
            if(view == null) {
                ;
            }
            else {
                Flickr flickr = FlickrFactory.getFlickr();
                Bitmap icon = flickr.getIconCache(id);
                if(icon != null) {
                    view.setImageBitmap(icon);
                } else {
                    int placeholder = pickPlaceholder(id);
                    if(iconFarm > 0 && iconServer > 0) {
                        if(TextUtils.isEmpty(suffix)) {
                            url = String.format(Locale.ENGLISH, "https://c1.staticflickr.com/%d/%d/buddyicons/%s.jpg",
                                    new Object[]{Integer.valueOf(iconFarm), Integer.valueOf(iconServer), id});
                        } else {
                            url = String.format(Locale.ENGLISH, "https://c1.staticflickr.com/%d/%d/buddyicons/%s_%s.jpg",
                                    new Object[]{Integer.valueOf(iconFarm), Integer.valueOf(iconServer), id, suffix});
                        }
                    } else {
                        url = null;
                    }

                    loadImage(id, url, placeholder, view);
                }
            }
        }
    }

    /**
     * Thumbnails share the icon cache, keyed by photo id. On a cache miss no placeholder is set,
     * so the view keeps its current image until the download lands. A missing server or secret
     * skips the load.
     */
    public static void loadPhotoThumb(FlickrPhoto photo, ImageView view) {
        if(photo == null) {
            ;
        } else {
            if(view != null) {
                String id = photo.getId();
                if(id == null) {
                    return;
                }

                Flickr flickr = FlickrFactory.getFlickr();
                Bitmap icon = flickr.getIconCache(id);
                if(icon != null) {
                    view.setImageBitmap(icon);
                } else {
                    int farm = photo.getFarm();
                    String server = photo.getServer();
                    String secret = photo.getSecret();
                    if(server != null && secret != null) {
                        String url = String.format(Locale.ENGLISH, "https://c1.staticflickr.com/%d/%s/%s_%s_q.jpg",
                                new Object[]{Integer.valueOf(farm), server, id, secret});
                        if(url != null) {
                            loadImage(id, url, 0, view);
                        }

                    }
                }
            }
        }
    }

    /**
     * Every download goes through here: any in-flight request for the view is cancelled first. A
     * null url then shows the placeholder and marks the view idle; otherwise the view gets a newly
     * generated tag and attempt 0 starts. The view must not be null, since its tag is read first.
     */
    public static void loadImage(String id, String url, int placeholder, ImageView view) {
        Flickr flickr = FlickrFactory.getFlickr();
        Integer tag = (Integer)view.getTag(R.id.flickr_image_loading_tag);
        // A tag of -1 means the view is idle, so there is nothing to cancel.
        if(tag != null && tag.intValue() != -1) {
            flickr.cancelGetPhoto(tag);
        }

        if(url == null) {
            view.setImageResource(placeholder);
            view.setTag(R.id.flickr_image_loading_tag, Integer.valueOf(-1));
        } else {
            tag = FlickrHelper.getInstance().generateTag();
            // The tag is set before the request starts, so a callback that arrives quickly already
            // finds its own tag on the view.
            view.setTag(R.id.flickr_image_loading_tag, tag);
            ConnectivityManager connectivity = (ConnectivityManager)view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            startDownload(0, 0, tag.intValue(), id, url, view, flickr, connectivity);
        }
    }

    /**
     * Also called by DownloadRetryRunnable with attempt + 1 and the previous delay. The delay
     * computed here is stored in the task and becomes the wait before the next attempt if this one
     * fails: 0 gives 50, 50 gives 100, and 1600 gives 3200, which is cut to 2000.
     */
    static void startDownload(int attempt, int previousDelay, int tag, String id, String url, ImageView view, Flickr flickr, ConnectivityManager connectivity) {
        // Retry delay starts at 50 ms and doubles on each retry, capped at 2000 ms.
        int delay;
        if(previousDelay == 0) {
            delay = 50;
        } else {
            previousDelay <<= 1;
            delay = previousDelay;
            if(previousDelay >= 2000) {
                delay = 2000;
            }
        }

        // The network info is read when the request is made and goes to the telemetry base class
        // along with the attempt count.
        PhotoDownloadTask task = new PhotoDownloadTask(flickr, "FlickrPhotoDownload", connectivity.getActiveNetworkInfo(), attempt, view,
                tag, flickr, id, attempt, delay, url, connectivity);
        long requestId = flickr.getPhotoByUrl(url, task, tag, Flickr.CacheFlags.NONE.getInt());
        // A request id of 0 is taken to mean nothing was started, so the view is marked idle at
        // once.
        if(requestId == 0L) {
            view.setTag(R.id.flickr_image_loading_tag, Integer.valueOf(-1));
        }

    }

    // Picks a default buddy icon from the two characters six to four places before the end of the id.
    public static int pickPlaceholder(String id) {
        byte index;
        if(id != null && id.length() >= 6) {
            Integer parsed;
            try {
                // For example, id 12345678N01 has length 11, so characters 5 and 6 give "67", and
                // 67 % 12 = 7 picks the eighth icon; ids with non-digits in that slot fall back to
                // the first icon.
                parsed = Integer.parseInt(id.substring(id.length() - 6, id.length() - 4));
            } catch (NumberFormatException e) {
                index = 0;
                return buddyIconIds[index];
            }

            if(parsed == null) {
                index = 0;
                return buddyIconIds[index];
            } else {
                index = (byte)(parsed.intValue() % 12);
            }
        } else {
            index = 0;
        }

        return buddyIconIds[index];
    }
}
