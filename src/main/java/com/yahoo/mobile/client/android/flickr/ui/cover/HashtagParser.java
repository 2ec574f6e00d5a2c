package com.yahoo.mobile.client.android.flickr.ui.cover;

import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.yahoo.mobile.client.android.flickr.ui.richtext.BoldLinkSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagParser {
  private static final String TAG = HashtagParser.class.getSimpleName();

  /**
   * Matches '#' followed by one or more word characters, so a lone '#' never matches.
   */
  private static Pattern hashtagPattern = Pattern.compile("#[\\w]+");

  // strip html and find the #hashtags,
  // then return them (without #) as a comma separated list, or null if there are none
  public static String extractHashtags(String text) {
    Set<String> hashtags = new HashSet<String>();

    if (text != null) {
      // the text comes in as html
      // we need to filter out the html, e.g. BR tags, bold tags, etc
      SpannableStringBuilder message = (SpannableStringBuilder) Html.fromHtml(text);

      Matcher matcher = hashtagPattern.matcher(message);

      int hashtagStart;
      int hashtagEnd;
      String hashtag;
      String hashtagKey;

      while (matcher.find()) {
        hashtag = matcher.group(0);

        hashtagStart = matcher.start(0);
        hashtagEnd = findSpanSafeEnd(message, hashtagStart, matcher.end(0));
        // A result of -1 rejects the match. The second check drops a key that would be empty if
        // the end were cut to just after '#'.
        if ((hashtagEnd != -1) && (hashtagStart != (hashtagEnd - 1))) {
          // The key excludes '#' and is cut at the span-safe end. For example, "#sunset" cut at
          // offset 4 from its start gives "sun".
          hashtagKey = hashtag.substring(1, hashtagEnd - hashtagStart);

          // The set removes duplicates, and the order of the output CSV is not defined.
          hashtags.add(hashtagKey);
        }
      }
    }

    if (hashtags.isEmpty()) {
      return null;
    } else {
      StringBuilder hashtagsCSV = new StringBuilder();
      boolean first = true;
      for (String hashtag : hashtags) {
        if (first) {
          first = false;
        } else {
          hashtagsCSV.append(",");
        }

        hashtagsCSV.append(hashtag);
      }

      return hashtagsCSV.toString();
    }
  }

  /**
   * Recomputes the hashtag links in place, so calling it again does not stack BoldLinkSpans.
   */
  public static void linkHashtags(Editable text, TextClickListener textClickListener) {
    if (text == null || textClickListener == null) {
      return;
    }

    // remove existing hashtag links
    BoldLinkSpan[] spans = text.getSpans(0, text.length(), BoldLinkSpan.class);
    if (spans != null && spans.length > 0) {
      for (BoldLinkSpan boldLinkSpan : spans) {
        text.removeSpan(boldLinkSpan);
      }
    }

    // restyle all #hashtags
    Matcher matcher = hashtagPattern.matcher(text);

    int hashtagStart;
    int hashtagEnd;
    String hashtag;
    String hashtagKey;
    while (matcher.find()) {
      hashtag = matcher.group(0);

      hashtagStart = matcher.start(0);
      hashtagEnd = findSpanSafeEnd(text, hashtagStart, matcher.end(0));
      if ((hashtagEnd != -1) && (hashtagStart != (hashtagEnd - 1))) {
        hashtagKey = hashtag.substring(1, hashtagEnd - hashtagStart);
        text.setSpan(new BoldLinkSpan(hashtagKey, textClickListener), hashtagStart, hashtagEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }
  }

  /**
   * Returns the end to use for a hashtag match, cut at the first span boundary inside it, or -1
   * when the match must be rejected.
   */
  private static int findSpanSafeEnd(Editable text, int start, int end) {
    Object[] spans = text.getSpans(0, text.length(), Object.class);
    int spanStart;
    int spanEnd;
    for (Object span : spans) {
      spanStart = text.getSpanStart(span);
      spanEnd = text.getSpanEnd(span);

      if (spanStart == spanEnd) {
        // this is a zero length span
        if (start < spanStart && spanStart < end) {
          // a zero length span happens in the middle of the phrase
          // not a valid hashtag
          return -1;
        } else {
          // ignore the zero length span
          continue;
        }
      }

      if (spanStart <= start) {
        // span start <= hashtag start
        if (spanEnd > start && spanEnd < end) {
          // span end > hashtag start && span end < hashtag end
          if (start == spanEnd - 1) {
            // the span ends right after the #
            // not a valid hashtag
            return -1;
          } else {
            // cut the hashtag at the end of the span
            end = spanEnd;
          }
        }
      } else if (spanStart > start && spanStart < end) {
        // span start > hashtag start && span start < hashtag end
        if (start == spanStart - 1) {
          // the span starts right after the #
          // not a valid hashtag
          return -1;
        } else {
          // cut the hashtag where the span starts
          end = spanStart;
        }
      }

      // the hashtag may not lie inside a ClickableSpan
      if (spanStart <= start && spanEnd >= end && span instanceof ClickableSpan) {
        // A hashtag lying entirely inside a link such as a URL is not linked a second time.
        return -1;
      }
    }

    return end;
  }
}
