package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;

/** ViewHolder for the views in the grid. */
public final class GridViewHolder extends RecyclerView.ViewHolder {

  /** The square photo view. */
  public SquarePhotoView photoView;
  /** The header text view. */
  public TextView textView;
  /** The progress bar. */
  public ProgressBar progressBar;
  /** The check box. */
  public CheckBox checkBox;

  /**
   * Photo row holder; textView and checkBox stay null.
   */
  public GridViewHolder(View v, SquarePhotoView photoView, ProgressBar progressBar) {
    super(v);
    this.photoView = photoView;
    this.progressBar = progressBar;
  }

  /**
   * Section header holder with check box and title.
   */
  public GridViewHolder(View v, CheckBox checkBox, TextView textView) {
    super(v);
    this.checkBox = checkBox;
    this.textView = textView;
  }

  /**
   * Date mode header holder; only textView is set.
   */
  public GridViewHolder(View itemView, TextView textView) {
    super(itemView);
    this.textView = textView;
  }
}
