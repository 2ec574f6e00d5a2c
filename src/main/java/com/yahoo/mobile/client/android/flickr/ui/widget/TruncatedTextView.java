package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;
import com.yahoo.mobile.client.android.flickr.util.html.HtmlSpanStyler;

/**
 * Shows text for a known width limited to a maximum number of lines.
 * When the text does not fit, it is cut and "..." plus a link-colored suffix is appended.
 * If trailingWidth == -1, the width of the suffix is measured and used as trailing width.
 */
public class TruncatedTextView extends LinearLayout {
    String fullContent;
    boolean truncated = false;
    TextView contentView;
    ImageView downArrow;
    
    private int maxLines;
    private String truncationSuffix;
    private int viewWidth;
    private float trailingWidth;
    
    public TruncatedTextView(Context context, AttributeSet attrs) { 
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.trucnted_textview, this);
        
        contentView = (TextView)findViewById(R.id.truncated_textview_content);       
        downArrow = (ImageView)findViewById(R.id.truncated_textview_downarrow);
        // the text colour that a layout gives this view is the text's
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.textColor});
        if (a.hasValue(0)) {
            contentView.setTextColor(a.getColorStateList(0));
        }
        a.recycle();
    }
    

    /**
     * @param truncationSuffix format is "[...][truncationSuffix]"
     */
    public void setTruncation(int maxLines, String truncationSuffix, int viewWidth, float trailingWidth) {
        this.maxLines = maxLines;
        // The stored suffix always begins with "...", so it is never empty, and the length check
        // below is always true.
        this.truncationSuffix = "..." + truncationSuffix;
        this.viewWidth = viewWidth;
        this.trailingWidth = trailingWidth;
        
        if(this.trailingWidth == -1 && this.truncationSuffix.length() > 0) {
            // One pixel is added to the measured width so rounding does not let the suffix spill
            // onto a new line.
            this.trailingWidth = 1 + (int)contentView.getPaint().measureText(this.truncationSuffix);
        }
        
        contentView.setOnClickListener(new TruncatedClickListener(this));
    }
    
    
    public void setContent(String content) {
        truncated = false;
        this.fullContent = content;
        
        // parse html to plain text
        String withoutTag = Html.fromHtml(content).toString();
        
        // TextPaint contains font style, size and etc info
        TextPaint paint = contentView.getPaint();
        // Line count is measured on plain text, with no spacing extra and no padding, at the fixed
        // viewWidth.
        StaticLayout staticLayout = new StaticLayout(withoutTag, paint, 
                viewWidth, Layout.Alignment.ALIGN_NORMAL, 0f, 0f, false);
        int lineCount = staticLayout.getLineCount();
        
        if(lineCount <= maxLines) {
            // fits: show the full html content
            downArrow.setVisibility(GONE);
            CharSequence displayContent = FlickrHtmlParser.parse(
                    content, contentView, true);
            HtmlSpanStyler.linkify((SpannableStringBuilder)displayContent);
            contentView.setText(displayContent);
            return;
        }
        
        truncated = true;
        
        // Now let's go get the offset from this static layout.
        // Offset means (roughly) index in original string.
        int offset = staticLayout.getOffsetForHorizontal(maxLines-1, viewWidth-trailingWidth);
        if(offset > 1) {
            // Stepping back one character leaves room for the glyph that would be cut at the
            // boundary.
            offset -= 1;
        }
        
        // Build truncated string for display
        String truncated = withoutTag.substring(0, offset);
        // remove trailing white space
        while(Character.isWhitespace(truncated.charAt(truncated.length() - 1))) {
            truncated = truncated.substring(0, truncated.length() - 1);
        }
        
        // "..." + truncate suffix
        int index = truncated.length()+3;
        truncated += truncationSuffix;
        
        // On the truncated path the HTML formatting is dropped and only the plain text is shown.
        Spannable sp = new SpannableString(truncated);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link_color)),
                index, truncated.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(sp);
 
        downArrow.setVisibility(GONE);
    }
}
