/*
 * Builds SpannableStringBuilders whose mention ranges carry UrlClickSpans, each tied to a user id
 * and a RichTextListener. buildTitleSpans uses a photo's title and its title entities, each giving
 * an offset and a length; buildCaptionSpans uses an AtMentionInfo's raw text and a map from
 * AtMentionSpan to start and end positions. Both set spans as exclusive at both edges, so text
 * typed at a span's edge is not linked.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Pair;

import com.yahoo.mobile.client.android.flickr.data.AtMentionInfo;
import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UrlClickSpan;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrTitleEntity;

import java.util.Map;

/**
 * Create mention spans for title and caption.
 */
public class MentionSpanBuilder {
  private static final String TAG = MentionSpanBuilder.class.getSimpleName();

  /**
   * Builds the title of {@code photo} and adds a {@link UrlClickSpan} for each of its title entities.
   */
  public static SpannableStringBuilder buildTitleSpans(FlickrPhoto photo, RichTextListener richTextListener) {
    // A null photo or a blank title returns null, not an empty builder.
    if (photo == null || TextUtil.isBlank(photo.getTitle())) {
      return null;
    }

    String title = photo.getTitle();
    FlickrTitleEntity[] titleEntities = photo.getTitleEntityList();

    SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(title);

    // A title with no entities comes back as plain text with no spans.
    if (titleEntities == null || titleEntities.length <= 0 || title == null) {
      return ssb;
    }

    for (FlickrTitleEntity entity : titleEntities) {
      UrlClickSpan span = new UrlClickSpan(entity.getNsid(), richTextListener);
      int offset = entity.getOffset();
      int end = offset + entity.getLength();
      // Entities running past the title are skipped, because setSpan would throw on them: title
      // "hi" (length 2) with offset 1 and length 3 gives end 4 and is dropped.
      if (end <= title.length()) {
        ssb.setSpan(span, offset, offset + entity.getLength(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);
      } else {
        // the message is built but not logged
        String message = "@mention exceeds title length: title=" + title + ", entity.offset=" +
            offset + ", entity.end=" + end;
      }
    }

    return ssb;
  }

  /**
   * Positions come straight from the map and are not range-checked, so each pair must lie within
   * the raw text; a null AtMentionInfo throws NullPointerException.
   */
  public static SpannableStringBuilder buildCaptionSpans(AtMentionInfo atMentionInfo, RichTextListener richTextListener) {
    SpannableStringBuilder ssb = new SpannableStringBuilder();
    ssb.append(atMentionInfo.getRawText());

    Map<AtMentionSpan, Pair<Integer, Integer>> positionMap = atMentionInfo.getMentionPositions();
    if (positionMap != null && positionMap.size() > 0) {
      for (Map.Entry<AtMentionSpan, Pair<Integer, Integer>> entry : positionMap.entrySet()) {
        AtMentionSpan atMentionSpan = entry.getKey();
        Pair<Integer, Integer> pos = entry.getValue();

        ssb.setSpan(new UrlClickSpan(atMentionSpan.getNsid(), richTextListener),
            pos.first, pos.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    return ssb;
  }

}
