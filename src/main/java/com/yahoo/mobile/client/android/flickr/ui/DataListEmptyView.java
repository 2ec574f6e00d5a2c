/*
 * Provides the placeholder view shown when a list has no results. The constructor inflates a given
 * layout into this frame, takes the layout's first child as the content view, and looks up up to
 * four widgets inside it. Three create factories choose a text-only, text-and-icon or
 * text-icon-button layout and fill in whatever they are given. hide, hideContent and show toggle
 * only the content view, so the outer frame itself stays in place.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public class DataListEmptyView extends FrameLayout {
    
    TextView noResultText;
    TextView questionText;
    ImageView noResultIcon;
    Button actionButton;
    ViewGroup contentView = null;

    public DataListEmptyView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId,this, true);
        // The inflated layout must have a single ViewGroup root; otherwise this cast fails.
        contentView = (ViewGroup) this.getChildAt(0);
        // Any id missing from the chosen layout yields null here, and the setters below then do
        // nothing for that widget.
        noResultText = (TextView)contentView.findViewById(R.id.datalistview_no_result_str);
        noResultIcon = (ImageView)contentView.findViewById(R.id.datalistview_no_result_icon);
        actionButton = (Button) contentView.findViewById(R.id.datalistview_no_result_button);
        questionText = (TextView) contentView.findViewById(R.id.datalistview_no_result_question);
    }

    public static DataListEmptyView create(Context context, String question, String noResultString){
        DataListEmptyView emptyView = new DataListEmptyView(context, R.layout.emptyview_onlytext);
        emptyView.setQuestion(question);
        emptyView.setNoResultString(noResultString);
        return emptyView;
    }
    
    public static DataListEmptyView create(Context context,String question, String noResultString,int resId){
        DataListEmptyView emptyView = new DataListEmptyView(context, R.layout.emptyview_textandicon);
        emptyView.setQuestion(question);
        emptyView.setNoResultString(noResultString);
        emptyView.setNoResultIcon(resId);
        return emptyView;
    }

    public static DataListEmptyView create(Context context, String question, String noResultString,
            int resId, String buttonString, OnClickListener listner) {
        DataListEmptyView emptyView = new DataListEmptyView(context, R.layout.emptyview_texticonbutton);
        emptyView.setQuestion(question);
        emptyView.setNoResultString(noResultString);
        emptyView.setNoResultIcon(resId);
        // The button's text and listener are applied only if the layout contains the button id.
        emptyView.setActionButton(buttonString, listner);
        return emptyView;
    }
    
    public void hide() {
        this.contentView.setVisibility(View.GONE);
    }
    
    public void hideContent() {
        this.contentView.setVisibility(View.GONE);
    }
    
    public void show() {
        this.contentView.setVisibility(View.VISIBLE);
    }

    public void setNoResultString(String noResultString) {
        if (noResultText != null)
            noResultText.setText(noResultString);
    }

    public void setNoResultIcon(int resId) {
        if (noResultIcon != null)
            noResultIcon.setImageResource(resId);
    }
    
    public void setActionButton(String buttonString, OnClickListener listner) {
        if (actionButton != null) {
            actionButton.setOnClickListener(listner);
            actionButton.setText(buttonString);
        }

    } 
    
    public void setQuestion(String question) {
        if (questionText != null)
            questionText.setText(question);
    }
    
    /**
     * Only this one-argument overload is redirected into the content view, and other addView
     * overloads still add to the frame itself. The constructor's inflate attaches its root through
     * a two-argument overload, so that call is not redirected while contentView is still null.
     */
    @Override
    public void addView(View child) {
        contentView.addView(child);
    
    }
}
