package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.adapter.feed.CardAdapter;
import com.yahoo.mobile.client.android.flickr.util.ItemList;
import com.yahoo.mobile.client.android.flickr.util.ItemPosition;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Composes cards from an ItemList for a RecyclerView.
 */
public final class ComposedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Insertion order is kept so refreshViewSources visits the sources in the order they were added.
   */
  private final LinkedHashMap<Integer, CardAdapter> viewSources = new LinkedHashMap<>();
  private final ItemList composer;
  /** The listener. */
  private ChangeListener listener;

  /**
   * Creates a new ComposedAdapter.
   *
   * @param composer the object that composes the cards.
   */
  public ComposedAdapter(ItemList composer) {
    if (composer == null) {
      throw new IllegalArgumentException("composer can not be null");
    }
    this.composer = composer;
  }

  /**
   * get rid of the adapter given the row viewType
   */
  public void removeViewSource(int viewType) {
    if (viewSources.remove(viewType) != null) {
      refreshViewSources(false);
    }
  }

  /**
   * check if an adapter exists with the given view type
   */
  public boolean hasViewSource(int viewType) {
    return viewSources.containsKey(viewType);
  }

  /**
   * Add an adapter for a new card row.
   *
   * @param viewType a unique identifier for the row.
   * @param viewSource an adapter to generate the views and bind the data.
   */
  public void addViewSource(int viewType, CardAdapter viewSource) {
    if (viewSource == null) {
      throw new IllegalArgumentException("composableViewSource should not be null");
    }
    this.viewSources.put(viewType, viewSource);
    refreshViewSources(false);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    CardAdapter viewSource = viewSources.get(viewType);
    if (viewSource != null) {
      return viewSource.onCreateViewHolder(viewGroup);
    } else {
      throw new IllegalArgumentException("unable to handle view source type: " + viewType);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The composer maps a flat position to a row, which is also the view type, and a column within
    // that row's source.
    ItemPosition item = composer.getItem(position);
    CardAdapter viewSource = viewSources.get(item.row);

    if (viewSource != null) {
      viewSource.onBindViewHolder(viewHolder, item.column);
    } else {
      throw new IllegalArgumentException("unable to handle view source type: " + item.row);
    }

    // Called on every bind, so listeners hear about it each time a row scrolls into view, not only
    // on data edits.
    if (listener != null) {
      listener.onChanged();
    }
  }

  @Override
  public int getItemCount() {
    // The -1 argument is passed through to the composer as is; its total drives the item count.
    return composer.size(-1);
  }

  @Override
  public long getItemId(int position) {
    ItemPosition item = composer.getItem(position);
    CardAdapter viewSource = viewSources.get(item.row);
    if (viewSource != null) {
      return viewSource.getItemId(item.column);
    } else {
      throw new IllegalArgumentException("unable to handle view source type: " + item.row);
    }
  }

  @Override
  public int getItemViewType(int position) {
    ItemPosition item = composer.getItem(position);
    return item.row;
  }

  /**
   * Causes the views to update. The result is the same as {@code notifyDataSetChanged}, but other
   * views sources views will get their layout updated.
   */
  public void refreshViewSources(boolean lastRowOnly) {
    // Rebuilds the composer's layout before the sources refresh and the whole list rebinds.
    composer.getEditor().clear().applyChanges();
    for (Map.Entry<Integer, CardAdapter> entry : viewSources.entrySet()) {
      entry.getValue().refresh();
    }
    notifyDataSetChanged();
  }

  public void itemChangedAt(int row, int column) {
    // Only row 1 is looked up; the row argument is not used.
    int index = composer.findIndex(1, column, -1);
    notifyItemChanged(index);
  }

  public void removeItemAt(int row, int column) {
    int index = composer.findIndex(1, column, -1);
    // The source is told first, then the composer entry is removed, then the view; the composer
    // must still hold the item at the first step.
    CardAdapter viewSource = viewSources.get(1);
    if (viewSource != null) {
      viewSource.onItemRemoved(index);
    } else {
      throw new IllegalArgumentException("unable to handle view source type: " + 1);
    }
    composer.getEditor().removeAt(index).applyChanges();
    notifyItemRemoved(index);
  }

  /** Sets a listener that gets called when the contents of the adapter is changed. */
  public void setChangeListener(ChangeListener listener) {
    this.listener = listener;
  }
}
