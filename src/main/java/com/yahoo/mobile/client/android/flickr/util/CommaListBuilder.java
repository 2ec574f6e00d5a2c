/*
 * Parses a comma list into an ordered list of trimmed tags. Callers can then append, remove or
 * edit the live list, and toString joins it back with bare commas.
 */
package com.yahoo.mobile.client.android.flickr.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag list kept as one comma list ("a,b,c"): parsed into its tags, changed, and joined again.
 * Blanks around a tag are dropped, empty entries skipped; a double quote separates tags too, as
 * a photo's own tags come (a"b"c).
 */
public class CommaListBuilder {

    private final List<String> tags = new ArrayList<String>();

    public CommaListBuilder(String list) {
        if (list != null) {
            // For example, ` a, b ,,"c"` splits into " a", " b ", "", "" and "c", keeping a, b and
            // c; repeated tags in the input are kept, unlike in append.
            for (String tag : list.split("[,\"]")) {
                String cleaned = tag.replace("\"", "").trim();
                if (cleaned.length() > 0) {
                    tags.add(cleaned);
                }
            }
        }
    }

    /** @return the list itself, so changes to it change this builder */
    public List<String> getTags() {
        return tags;
    }

    public int size() {
        return tags.size();
    }

    /** Adds the tag at the end unless it is blank or already there. */
    public void append(String tag) {
        if (tag == null) {
            return;
        }
        String cleaned = tag.replace("\"", "").trim();
        // The match is exact and case-sensitive, so "Cat" and "cat" are both kept.
        if (cleaned.length() > 0 && !tags.contains(cleaned)) {
            tags.add(cleaned);
        }
    }

    public void remove(String tag) {
        if (tag != null) {
            // The tag is cleaned as in append, so " b " removes "b"; only the first equal entry
            // goes, so a repeat from the constructor stays.
            tags.remove(tag.replace("\"", "").trim());
        }
    }

    /** A tag may not be blank and may not hold the list's comma. */
    public static boolean isValidTag(String tag) {
        return tag != null && tag.trim().length() > 0 && tag.indexOf(',') < 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            // Commas go only between tags, with no spaces: [a, b] gives "a,b", and an empty list
            // gives "".
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(tag);
        }
        return builder.toString();
    }
}
