/*
 * Tag helpers: tell whether a word is worth searching, drop machine tags from an array, and
 * recognise machine-tag strings by their a:b=c shape.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class TagUtils {
    private static final HashSet<String> STOP_WORDS = new StopWordSet();

    public static boolean isSearchableWord(final String word) {
        boolean result = false;
        // Null words and words made only of punctuation, such as "...", are not searchable; the
        // stop-word check is exact, so "the" is rejected but "The" passes.
        if (word != null && !word.matches("\\p{Punct}+")) {
            result = !STOP_WORDS.contains(word);
        }
        return result;
    }

    public static FlickrTag[] filterMachineTags(final FlickrTag[] flickrTags) {
        List<FlickrTag> filteredFlickrTags = new ArrayList<>();
        for (FlickrTag flickrTag : flickrTags) {
            // Null entries are dropped along with tags whose machine-tag value is 1; the input
            // array itself must not be null.
            if (flickrTag != null && flickrTag.getMachineTag() != 1) {
                filteredFlickrTags.add(flickrTag);
            }
        }
        FlickrTag[] filteredFlickrTagsArray = new FlickrTag[filteredFlickrTags.size()];
        filteredFlickrTags.toArray(filteredFlickrTagsArray);
        return filteredFlickrTagsArray;
    }


    public static boolean isMachineTagString(String tagString) {
        if (TextUtil.isBlank(tagString)) {
            return false;
        }

        // Each part needs at least one character, so "geo:lat=12" matches but "geo:lat" and
        // ":lat=12" do not.
        return tagString.matches(".+:.+=.+");
    }

}
