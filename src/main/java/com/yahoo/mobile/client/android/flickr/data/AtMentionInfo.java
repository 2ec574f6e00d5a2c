/*
 * Holds a text with @-mention spans in two forms: the raw text as typed or titled, and a display
 * text in which each mention's characters are replaced by the span's mention tag padded with
 * spaces. fromEditable builds it from spans in an editor, and fromPhoto builds it from a photo
 * title and its title entities. Both record each span's start and end in a map and rebuild the
 * text with the same loop. The object is parceled field by field, and AtMentionInfoCreator reads
 * the fields back in the same order.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrTitleEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AtMentionInfo implements Parcelable
{

    private static final String TAG = AtMentionInfo.class.getSimpleName();

    private String displayText;
    private String rawText;
    /**
     * Maps each mention span to its (start, end) character range in rawText, with the end
     * exclusive.
     */
    private Map<AtMentionSpan, Pair<Integer, Integer>> mentionPositions;

    /**
     * Parcel creator; its read order must mirror writeToParcel.
     */
    public static final Parcelable.Creator<AtMentionInfo> CREATOR = new AtMentionInfoCreator();

    public final Map<AtMentionSpan, Pair<Integer, Integer>> getMentionPositions()
    {
        return mentionPositions;
    }

    public final String getDisplayText()
    {
        return displayText;
    }

    public final String getRawText()
    {
        return rawText;
    }

    public final void setDisplayText(String text)
    {
        displayText = text;
    }

    public final void setRawText(String text)
    {
        rawText = text;
    }

    public final void setMentionPositions(Map<AtMentionSpan, Pair<Integer, Integer>> positions)
    {
        mentionPositions = positions;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other == this)
        {
            return true;
        }

        if (other == null || ! (other instanceof AtMentionInfo))
        {
            return false;
        }

        AtMentionInfo o = (AtMentionInfo) other;
        return o.displayText.equals(displayText) && o.rawText.equals(rawText) && o.mentionPositions.equals(mentionPositions);
    }

    /**
     * Sums the same three hashes that equals compares, so equal objects get equal hashes.
     */
    @Override
    public int hashCode()
    {
        return displayText.hashCode() + rawText.hashCode() + mentionPositions.hashCode();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(displayText);
        dest.writeString(rawText);

        // The count comes first, then for each entry the nsid, real name, user name, start and
        // end. AtMentionInfoCreator reads in exactly this order; map iteration order does not
        // matter because a new map is built on reading.
        int mentionSize = mentionPositions.size();
        dest.writeInt(mentionSize);

        Set<Entry<AtMentionSpan, Pair<Integer, Integer>>> entrys = mentionPositions.entrySet();
        for (Entry<AtMentionSpan, Pair<Integer, Integer>> next : entrys)
        {
            AtMentionSpan mentionSpan = next.getKey();
            dest.writeString(mentionSpan.getNsid());
            dest.writeString(mentionSpan.getRealName());
            dest.writeString(mentionSpan.getUserName());

            dest.writeInt(next.getValue().first);
            dest.writeInt(next.getValue().second);
        }
    }

    /**
     * Returns null for null or empty input; otherwise the map holds every AtMentionSpan whose end
     * fits within the text.
     */
    public static AtMentionInfo fromEditable(Editable editable)
    {
        if (editable == null || editable.length() <= 0)
        {
            return null;
        }

        String rawText = editable.toString();

        // Get mentionPositions
        Map<AtMentionSpan, Pair<Integer, Integer>> mentionPositions = new HashMap<AtMentionSpan, Pair<Integer, Integer>>();

        int length = editable.length();
        AtMentionSpan[] mentionSpans = editable.getSpans(0, length, AtMentionSpan.class);

        if (mentionSpans != null && mentionSpans.length > 0)
        {
            for (AtMentionSpan span : mentionSpans)
            {
                int start = editable.getSpanStart(span);
                int end = editable.getSpanEnd(span);
                if (end <= rawText.length())
                {
                    mentionPositions.put(span, new Pair<Integer, Integer>(start, end));
                }
            }
        }

        // Get displayText
        String displayText = null;
        StringBuilder sb = new StringBuilder();
        // get Spans
        AtMentionSpan[] spans = editable.getSpans(0, length, AtMentionSpan.class);

        // Sorting by start position lets the loop below copy the text in order.
        Arrays.sort(spans, new SpanStartComparator(editable));

        if (spans == null || spans.length <= 0)
        {
            // With no spans, the display text is just the trimmed raw text.
            displayText = rawText.trim();
        } else
        {
            int startIndex = 0;
            // Example: raw "hi @Ann!" with one span over 3..7 gives "hi " + " " + tag + " " + "!",
            // so the display text is "hi  T !" for tag T; the text inside the span is dropped.
            for (AtMentionSpan span : spans)
            {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);

                String nsid = span.toMentionTag();
                sb.append(editable.subSequence(startIndex, spanStart));
                sb.append(" ");
                sb.append(nsid);
                sb.append(" ");
                startIndex = spanEnd;
            }
            // Append tailer.
            sb.append(editable.subSequence(startIndex, editable.length()));
            displayText = sb.toString().trim();
        }

        AtMentionInfo info = new AtMentionInfo();
        info.rawText = rawText;
        info.displayText = displayText;
        info.mentionPositions = mentionPositions;

        return info;
    }

    /**
     * Returns null for a null photo. Entities are used only when the title is not blank, and each
     * range is checked by substring, which throws for a range outside the title.
     */
    public static AtMentionInfo fromPhoto(FlickrPhoto photo)
    {
        if (photo == null)
        {
            return null;
        }

        String rawText = photo.getTitle();

        // Get mentionPositions
        Map<AtMentionSpan, Pair<Integer, Integer>> mentionPositions = new HashMap<AtMentionSpan, Pair<Integer, Integer>>();

        FlickrTitleEntity[] entities = photo.getTitleEntityList();

        if (entities != null && entities.length > 0 && !TextUtil.isBlank(rawText))
        {
            for (FlickrTitleEntity entity : entities)
            {
                try
                {
                    int start = entity.getOffset();
                    int end = start + entity.getLength();
                    String text = rawText.substring(start, end);
                    // The mention text stands in for the real name; no user name is known here
                    mentionPositions.put(new AtMentionSpan(entity.getNsid(), text, null), new Pair<Integer, Integer>(start, end));
                }
                catch (Exception e)
                {
                    // entities whose range does not fit the title are skipped
                }
            }
        }

        // Get displayText
        String displayText = null;
        StringBuilder sb = new StringBuilder();
        // get Spans
        AtMentionSpan[] spans = mentionPositions.keySet().toArray(new AtMentionSpan[mentionPositions.keySet().size()]);

        Arrays.sort(spans, new MentionPositionComparator(mentionPositions));

        if (spans == null || spans.length <= 0)
        {
            displayText = String.valueOf(rawText).trim();
        } else
        {
            int startIndex = 0;
            for (AtMentionSpan span : spans)
            {
                Pair<Integer, Integer> pair = mentionPositions.get(span);
                int spanStart = pair.first;
                int spanEnd = pair.second;

                String nsid = span.toMentionTag();
                // This is the same rebuild as in fromEditable, but it reads ranges from the map
                // and slices the title.
                sb.append(rawText.subSequence(startIndex, spanStart));
                sb.append(" ");
                sb.append(nsid);
                sb.append(" ");

                startIndex = spanEnd;
            }
            // Append tailer.
            sb.append(rawText.subSequence(startIndex, rawText.length()));
            displayText = sb.toString().trim();
        }

        AtMentionInfo info = new AtMentionInfo();
        info.rawText = rawText;
        info.displayText = displayText;
        info.mentionPositions = mentionPositions;

        return info;
    }
}
