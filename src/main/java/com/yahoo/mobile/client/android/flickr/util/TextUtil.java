/*
 * Static helpers that turn model values into display text, such as names with a pro badge,
 * location lines built from the most specific non-blank place field, localized upload summaries,
 * shortened counts, profile URLs and masked e-mail addresses. Most helpers treat null and
 * whitespace-only input alike through trimToNull and isBlank. The only shared state is the two
 * static DecimalFormat instances that the count formatters use.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.CommentPermission;
import com.yahoo.mobile.client.android.flickr.ui.ProBadgeDrawable;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public final class TextUtil {

    /**
     * The pattern "#" prints no fraction digits; with FLOOR rounding set before use, 1999/1000f =
     * 1.999 prints as "1".
     */
    private static DecimalFormat wholeFormat = new DecimalFormat("#");
    /**
     * Prints up to two fraction digits and drops trailing zeros, so 1.234 prints as "1.23" and 2.0
     * as "2".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.##");

    static {
        NumberFormat.getInstance();
    }

    /**
     * Trim the string and return null if empty.
     */
    public static String trimToNull(String s) {
        if (s != null) {
            s = s.trim();
            if (s.length() == 0) {
                s = null;
            }
        }

        return s;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Returns null, not an empty string, for a null or empty list. For example, ["a","b"] gives
     * "a,b".
     */
    public static String joinWithComma(List<String> strings) {
        if (strings == null || strings.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            sb.append(strings.get(i));
            if (i < strings.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Returns the text before the first comma, or the whole string when there is no comma; blank
     * input gives null. For example, "x,y" gives "x".
     */
    public static String firstSegment(String list, int index) {
        if(isBlank(list)) {
            return null;
        }

        String[] tags = list.split(",");
        if (tags.length > 0) {
            return tags[0];
        } else {
            return tags[tags.length - 1];
        }
    }

    /**
     * Prefers the first argument after trimming; if both arguments are blank it returns null.
     */
    public static String firstNonBlank(String str1, String str2) {
        str1 = trimToNull(str1);
        if (str1 != null) {
            return str1;
        }

        return trimToNull(str2);
    }

    public static CharSequence getPersonDisplayName(Context context, float textSize, FlickrPerson person) {
        return getPersonNameWithBadge(context, false, textSize, person);
    }

    /**
     * Falls back from the real name to the user name and returns null when both are blank. For pro
     * users two spaces are appended, and the badge span covers the second one, leaving one space
     * before the badge. For example, "Ann" becomes "Ann  " with the span at index 4.
     */
    public static CharSequence getPersonNameWithBadge(Context context, boolean useSpaceAsPadding, float textSize, FlickrPerson person) {
        String personName = trimToNull(person.getRealName());
        if (personName == null) {
            personName = trimToNull(person.getUserName());
        }

        if (personName == null) {
            return null;
        }

        if (person.getIsPro() > 0) {
            SpannableString textSpan = new SpannableString(personName + "  ");

            // Any badge value other than "legacy" (ignoring case), including null, selects the
            // non-legacy style.
            boolean legacyStyle = "legacy".equalsIgnoreCase(person.getProBadge());
            ProBadgeDrawable proBadge = new ProBadgeDrawable(context, textSize, useSpaceAsPadding, legacyStyle);

            final int position = personName.length() + 1;
            textSpan.setSpan(proBadge, position, position + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            return textSpan;
        } else {
            return personName;
        }
    }

    /**
     * A non-blank venue is returned untrimmed straight away. Otherwise the method returns the
     * first non-blank of neighbourhood, locality and region, trimmed, or null when all three are
     * blank.
     */
    public static String getPhotoLocationShort(FlickrPhoto photo) {
        if (photo == null) {
            return null;
        }

        String locationStr = photo.getVenue();
        if (!isBlank(locationStr)) {
            return locationStr;
        }

        locationStr = photo.getNeighbourhood();
        if (isBlank(locationStr)) {
            locationStr = photo.getLocality();
            if (isBlank(locationStr)) {
                locationStr = photo.getRegion();
            }
        }

        locationStr = trimToNull(locationStr);
        return locationStr;
    }

    public static String getPhotoLocationFull(final FlickrPhoto photo) {
        if (photo == null) {
            return null;
        }

        String locationStr = photo.getVenue();
        if (!isBlank(locationStr)) {
            return locationStr;
        }

        // Joins each non-blank of neighbourhood, locality and region with ", ". Unlike the short
        // form, it returns an empty string rather than null when all are blank. For example, "A",
        // blank, "C" gives "A, C".
        final StringBuilder sb = new StringBuilder();
        locationStr = photo.getNeighbourhood();
        if (!isBlank(locationStr)) {
            sb.append(locationStr);
        }

        locationStr = photo.getLocality();
        if (!isBlank(locationStr)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(locationStr);
        }

        locationStr = photo.getRegion();
        if (!isBlank(locationStr)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(locationStr);
        }

        return sb.toString();
    }

    /**
     * Chooses the string resource that matches the photo and video counts, treating counts of zero
     * or below as none. When both counts are at most zero, it returns the empty string. For
     * example, 3 photos and 1 video use media_upload_album_photos_video with the argument 3.
     */
    public static String getUploadAlbumSummary(Resources resources, int numPhotos, int numVideos) {
        String summary = "";

        // Photo only
        if (numPhotos == 1 && numVideos <= 0) {
            summary = resources.getString(R.string.media_upload_album_photo);
        } else if (numPhotos > 1 && numVideos <= 0) {
            summary = resources.getString(R.string.media_upload_album_photos, numPhotos);
        }

        // Video only
        else if (numVideos == 1 && numPhotos <= 0) {
            summary = resources.getString(R.string.media_upload_album_video);
        } else if (numVideos > 1 && numPhotos <= 0) {
            summary = resources.getString(R.string.media_upload_album_videos, numVideos);
        }

        // Photo(s) + Video
        else if (numPhotos == 1 && numVideos == 1) {
            summary = resources.getString(R.string.media_upload_album_photo_video);
        } else if (numPhotos > 1 && numVideos == 1) {
            summary = resources.getString(R.string.media_upload_album_photos_video, numPhotos);
        }

        // Photo + Videos
        else if (numPhotos == 1 && numVideos > 1) {
            summary = resources.getString(R.string.media_upload_album_photo_videos, numVideos);
        }

        // Photos + Videos
        else if (numPhotos > 1 && numVideos > 1) {
            summary = resources.getString(R.string.media_upload_album_photos_videos, numPhotos, numVideos);
        }

        return summary;
    }

    /**
     * A count of exactly 1 returns the singular text. Any other count is passed to the template,
     * reduced and floored above 999: 2500 gives "2K" and 3400000 gives "3M". Zero and negative
     * counts go through the first branch unchanged.
     */
    public static String formatCountWithTemplate(int count, String singularStr, String template) {
        if (count == 1) {
            return singularStr;
        } else {
            wholeFormat.setRoundingMode(RoundingMode.FLOOR);
            if (count < 1000) {
                return String.format(template, Integer.toString(count));
            } else if (count < 1000000) {
                final String reducedCount = wholeFormat.format(count / 1000f) + "K";
                return String.format(template, reducedCount);
            } else {
                final String reducedCount = wholeFormat.format(count / 1000000f) + "M";
                return String.format(template, reducedCount);
            }
        }
    }

    /**
     * Counts below 1000 print as they are; larger counts keep up to two decimals, so 1234 gives
     * "1.23K" and 2500000 gives "2.5M".
     */
    public static String formatCountShort(int count) {
        wholeFormat.setRoundingMode(RoundingMode.FLOOR);
        if (count < 1000) {
            return Integer.toString(count);
        } else if (count < 1000000) {
            return decimalFormat.format(count / 1000f) + "K";
        } else {
            return decimalFormat.format(count / 1000000f) + "M";
        }
    }

    /**
     * Integer division discards the remainder, so 2999999999 gives "2".
     */
    public static String formatBillions(long num) {
        return String.valueOf(num / 1000000000L);
    }

    @Nullable
    public static String toHttpUrl(String url) {
        if(isBlank(url)) {
            return url;
        }

        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        return url;
    }

    /**
     * Prepend @ if not empty
     */
    public static String toAtHandle(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return "@" + s;
    }

    /**
     * Remove @ handle if there is one
     */
    public static String stripAtHandle(String s) {
        // Only strings that start with "@" are changed. The trim runs after that check, so it
        // drops trailing whitespace, and then the leading "@" is removed: "@ann " gives "ann".
        if (TextUtils.isEmpty(s) || !s.startsWith("@")) {
            return s;
        }
        return s.trim().substring(1);
    }

    @Nullable
    public static String toFacebookUrl(String str) {
        // Each profile builder returns null for null or empty input and otherwise appends the name
        // to a fixed base.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return "https://www.facebook.com/" + str;
    }

    @Nullable
    public static String toInstagramUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return "https://www.instagram.com/" + str;
    }

    @Nullable
    public static String toPinterestUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return "https://www.pinterest.com/" + str;
    }

    @Nullable
    public static String toTumblrUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        // Unlike the other builders, this one uses the name as the subdomain.
        return "https://" + str + ".tumblr.com";
    }

    @Nullable
    public static String toTwitterUrl(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        return "https://twitter.com/" + str;
    }

    /**
     * Any other value, including PRIVATE, maps to the private label. A null argument throws when
     * the switch reads it.
     */
    public static int getPrivacyLabelRes(CommentPermission privacyLabel) {
        switch (privacyLabel) {
            case FRIENDS_AND_FAMILY:
                return R.string.about_profile_privacy_fnf;
            case PEOPLE_YOU_FOLLOW:
                return R.string.about_profile_privacy_you_follow;
            case ANY_FLICKR_MEMEBER:
                return R.string.about_profile_privacy_flickr_member;
            case ANYONE:
                return R.string.about_profile_privacy_anyone;
            default:
                return R.string.about_profile_privacy_private;
        }
    }

    /**
     * Reverses getPrivacyLabelRes; any resource ID that is not recognized maps to the private
     * level.
     */
    public static int getPrivacyLevelFromRes(int privacyLabelRes) {
        switch (privacyLabelRes) {
            case R.string.about_profile_privacy_private:
                return CommentPermission.PRIVATE.getValue();
            case R.string.about_profile_privacy_fnf:
                return CommentPermission.FRIENDS_AND_FAMILY.getValue();
            case R.string.about_profile_privacy_you_follow:
                return CommentPermission.PEOPLE_YOU_FOLLOW.getValue();
            case R.string.about_profile_privacy_flickr_member:
                return CommentPermission.ANY_FLICKR_MEMEBER.getValue();
            case R.string.about_profile_privacy_anyone:
                return CommentPermission.ANYONE.getValue();
            default:
                return CommentPermission.PRIVATE.getValue();
        }
    }

    public static String htmlToPlainText(String htmlText) {
        // From Android N the overload with a flags argument is used, and older versions use the
        // single-argument call; both return the text with the markup removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(htmlText).toString();
    }

    /**
     * Keeps the first and last characters of the local part and replaces each character between
     * them with a bullet; a two-character local part keeps its first character and gets one
     * bullet. The method returns null for null input, for input that does not split into exactly
     * two parts around "@", and for a one-character local part. For example, "alice@host" becomes
     * "a•••e@host".
     */
    public static String maskEmail(final String email) {
        if (email == null) {
            return null;
        }

        final String[] emailSplit = email.split("@");
        if (emailSplit.length != 2) {
            return null;
        }

        final StringBuilder maskedEmail = new StringBuilder(emailSplit[0].substring(0, 1));
        if (emailSplit[0].length() > 2) {
            // Will append dots between chars and not start/end
            for (int i = 0; i < emailSplit[0].length() - 2; i++) {
                maskedEmail.append("\u2022");
            }

            // Keep the last char of the local part
            maskedEmail.append(emailSplit[0].substring(emailSplit[0].length() - 1, emailSplit[0].length()));
        } else if (emailSplit[0].length() == 2) {
            // Append only one dot if the length is 2
            maskedEmail.append("\u2022");
        } else {
            // Otherwise abort and return null
            return null;
        }

        return maskedEmail.append("@")
                .append(emailSplit[1])
                .toString();
    }

    /**
     * Equality that tolerates null: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a != null ? a.equals(b) : b == null;
    }
}
