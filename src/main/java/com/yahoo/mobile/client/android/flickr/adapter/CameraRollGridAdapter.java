/*
 * A RecyclerView adapter that lays out the camera roll as a date mode header at position 0 and
 * then, for each date section, a header row followed by its photo rows. Positions are turned into
 * section and photo indexes by a SectionIndex after the date mode row is dropped, while photos are
 * fetched from PhotoSource by raw adapter position. Selection is kept as a set of photo ids, a set
 * of section keys and a running count. setItemSelected keeps headers and photos in step and
 * reports changes to the SelectionListener. addSection, removeSection and adjustSectionSize change
 * the index; only the first two also send insert or remove notifications.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.flickr.data.IndexedItemList;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.ui.DownscaleController;
import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;
import com.yahoo.mobile.client.android.flickr.util.DateFormatter;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Single scrolling grid for the camera roll feature. */
public final class CameraRollGridAdapter extends RecyclerView.Adapter<GridViewHolder> {
  /**
   * Date mode header view type
   */
  public static final int DATE_MODE_TYPE = 3;
  /** Photo view type. */
  private static final int PHOTO_TYPE = 2;
  /** Header view type. */
  private static final int HEADER_TYPE = 1;
  /** Photo source. */
  private final PhotoSource photoSource;
  /** Set of selected photo ids. */
  private final Set<String> selectedIds = new HashSet<>();
  /** Set of selected section keys. */
  private final Set<DateSectionKey> selectedSections = new HashSet<>();
  /** How items are sectioned. */
  private SectionIndex sectionIndex;
  /** Image loader. */
  private final DownscaleController imageLoader;
  /** Whether to show the check box in the header or not. */
  private boolean showHeaderCheckBox;
  /** Number of selected items. */
  private int selectedCount;
  /** Selection listener. */
  private SelectionListener listener;
  /** The current date mode (taken or uploaded date). */
  private Flickr.DateMode dateMode;

  /**
   * Shared by every header bind; toDate is handed this instance, so binds must stay on one thread.
   */
  private final Calendar calendar = Calendar.getInstance();

  /**
   * Creates a new CameraRollGridAdapter.
   *
   * @param photoSource The source of photos to show.
   * @param sections The sections of items.
   * @param imageLoader The loader of images.
   * @param enableSectionSelection Whether to show the check box in the
   *          section headers or not.
   * @param dateMode The date mode shown in the date mode header.
   */
  public CameraRollGridAdapter(
      final PhotoSource photoSource,
      final ContentSource sections,
      final DownscaleController imageLoader,
      final boolean enableSectionSelection,
      final Flickr.DateMode dateMode) {
    // Section counts come from a SectionIndex built over the given sections, and later edits
    // change only that index, not the source.
    this.photoSource = photoSource;
    this.sectionIndex = new SectionIndex(sections);
    this.imageLoader = imageLoader;
    this.showHeaderCheckBox = enableSectionSelection;
    this.dateMode = dateMode;
  }

  @Override
  public void onBindViewHolder(final GridViewHolder viewHolder, final int rawPosition) {
    // Delegates to the public bindItem, which other code can also call to rebind a holder
    // directly.
    bindItem(viewHolder, rawPosition);
  }

  /** Binds the view for the items at the specified position. */
  public void bindItem(final GridViewHolder viewHolder, final int rawPosition) {
    // Position 0 is always the date mode header; every other position is shifted down by one
    // before the section index sees it.
    if (getItemViewType(rawPosition) == DATE_MODE_TYPE) {
      // Any mode other than TAKEN_DATE shows the uploaded-date label.
      int resId = (dateMode == Flickr.DateMode.TAKEN_DATE) ?
              R.string.camera_roll_sort_date_mode_taken : R.string.camera_roll_sort_date_mode_uploaded;
      viewHolder.textView.setText(resId);
      // It returns before the selection code because this row has no checked state.
      viewHolder.itemView.setClickable(true);
      return;
    }

    // Photo positions go to the photo source unshifted, so its indexing must count the date mode
    // header and section headers the same way.
    final int position = rawPosition;
    // For a photo row this still gives the section the photo belongs to; the key is read up front
    // for the header branch.
    final int sectionIndex = this.getSectionForPosition(position);
    final DateSectionKey dateSectionKey = this.sectionIndex.keyAt(sectionIndex);
    boolean itemChecked = false;
    switch (getItemViewType(position)) {
      case PHOTO_TYPE:
        // Bind the photo.
        final FlickrPhoto photo = this.photoSource.getPhoto(position);
        viewHolder.photoView.setPhoto(photo);
        // A photo that the source does not yet have shows as unchecked.
        itemChecked = (photo != null) ?
            this.selectedIds.contains(photo.getId()) : false;

        // Bind the progress bar.
        if (photo != null && photo.isVideo() && photo.getMediaStatus() == 2) {
          // The tag marks a bar already tinted, so the color filter is set once per recycled view
          // rather than on each bind.
          if (viewHolder.progressBar.getTag() == null) {
            viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(
                viewHolder.progressBar.getResources().getColor(
                    R.color.progressbar_color),
                PorterDuff.Mode.SRC_ATOP);
            viewHolder.progressBar.setTag(Boolean.TRUE);
          }
          // The spinner is shown only for a video with media status 2; every other row, including
          // a null photo, hides it so a recycled view does not keep an old spinner.
          viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
          viewHolder.progressBar.setVisibility(View.GONE);
        }
        break;
      case HEADER_TYPE:
        CharSequence headerText;
        // A month of 0 means a whole-year section and a day of 0 a whole-month section; otherwise
        // it is one day.
        if (dateSectionKey.month == 0) {
          // A whole-year header puts the section's year number into a string resource.
          headerText = viewHolder.textView.getContext()
              .getString(R.string.camera_roll_date_year, dateSectionKey.year);
        } else if (dateSectionKey.day == 0) {
          // toDate fills the shared calendar, and that time is formatted as a month and a year.
          headerText = DateFormatter.formatMonthYear(dateSectionKey.toDate(calendar).getTime());
        } else {
          // A one-day section gets relative formatting of the day's time in milliseconds.
          final long time = dateSectionKey.toDate(calendar).getTime();
          viewHolder.textView.getContext();
          headerText = DateFormatter.formatRelative(time);
        }
        viewHolder.textView.setText(headerText);
        // Pivot at the top-left corner so scale animations on headers grow from that corner.
        viewHolder.itemView.setPivotX(0);
        viewHolder.itemView.setPivotY(0);
        // A header shows as checked when its key is in selectedSections, not by looking at its
        // photos.
        itemChecked = this.selectedSections.contains(dateSectionKey);
        break;
    }
    // Header and photo binds both end here so a recycled view never keeps the checked state of its
    // previous item.
    setItemChecked(viewHolder, itemChecked);
  }

  /** Sets the checked state shown by the view of a bound item. */
  public static void setItemChecked(final GridViewHolder holder, final boolean isChecked) {
    // Keyed on the holder's own view type; the date mode holder has no check box and is left
    // untouched.
    switch (holder.getItemViewType()) {
    case HEADER_TYPE:
      // Headers use the row's check box, while photos use the checked state of the
      // SquarePhotoView.
      holder.checkBox.setChecked(isChecked);
      break;
    case PHOTO_TYPE:
      holder.photoView.setChecked(isChecked);
      break;
    }
  }

  @Override
  public int getItemCount() {
    // One row per photo, one header per section, plus the date mode header at position 0. Example:
    // 2 sections of 3 photos give 3*2 + 2 + 1 = 9.
    return this.sectionIndex.getBaseIndex() + this.sectionIndex.size() + 1;
  }

  @Override
  public int getItemViewType(final int position) {
    // Position 0 is tested first so that the section index never sees position -1.
    if (position == 0) {
      return DATE_MODE_TYPE;
    } else if (this.getPhotoIndex(position) == -1) {
      return HEADER_TYPE;
    } else {
      return PHOTO_TYPE;
    }
  }

  /** Sets the selection listener for the grid. */
  public void setListener(final SelectionListener listener) {
    // Null turns callbacks off; every place that notifies checks for null first.
    this.listener = listener;
  }

  /** Sets the selected state of an item. */
  public void setItemSelected(final int position, final boolean isSelected) {
    // Captured first so the listener receives the count before and after the whole change.
    final int oldCount = this.selectedCount;

    final int sectionIndex = this.getSectionForPosition(position);
    // A position that the index places in no section is ignored, and the listener hears nothing.
    if (sectionIndex == -1) {
      return;
    }
    final int sectionSize = this.getSectionSize(sectionIndex);
    switch (this.getItemViewType(position)) {
    case HEADER_TYPE:
      // The header's own key is updated before its photos, and each updateSelection call also
      // fires onItemSelectionChanged.
      this.updateSelection(position, isSelected, true);

      // Selecting a header applies the same state to every photo in its section, found directly
      // after the header.
      for (int i = 0; i < sectionSize; i++) {
        // Example: a header at 5 with 3 photos updates positions 6, 7 and 8.
        this.updateSelection(position + 1 + i, isSelected, false);
      }
      break;
    case PHOTO_TYPE:
      this.updateSelection(position, isSelected, false);

      // After a photo changes, the header is selected only if every photo in the section now is,
      // so the header follows its photos.
      final int positionAlt = this.getFirstItemPosition(sectionIndex);
      // Starts true and turns false at the first unselected photo, so an empty section leaves its
      // header selected.
      boolean sectionSelected = true;
      for (int i = positionAlt + 1, j = positionAlt + 1 + sectionSize;
          i < j; i++) {
        if (!this.isItemSelected(i)) {
          sectionSelected = false;
          break;
        }
      }
      // The header is always written, even when unchanged, so the listener hears its current
      // state.
      this.updateSelection(positionAlt, sectionSelected, true);
      break;
    }

    // One count callback per call, after all item callbacks, carrying the totals from before and
    // after.
    if (this.listener != null) {
      this.listener.onSelectionCountChanged(this.selectedCount, oldCount);
    }
  }

  /** Updates the selection of a single item (bookkeeping only). */
  private void updateSelection(
      final int position, final boolean isSelected, final boolean isSection) {
    // Photo rows change selectedIds and the count; a null photo changes nothing, yet the listener
    // is still called below.
    if (!isSection) {
      final FlickrPhoto photo = this.photoSource.getPhoto(position);
      if (photo != null) {
        final String id = photo.getId();
        if (isSelected && !this.selectedIds.contains(id)) {
          this.selectedIds.add(id);
          this.selectedCount++;
        } else if (!isSelected && this.selectedIds.contains(id)) {
          this.selectedIds.remove(id);
          this.selectedCount--;
        }
      }
      // The count changes only when the id actually enters or leaves the set.
    } else {
      // Section rows change only selectedSections and never the count, so getSelectedCount counts
      // photos alone.
      final int sectionIndex = this.getSectionForPosition(position);
      DateSectionKey dateSectionKey = this.sectionIndex.keyAt(sectionIndex);
      if (isSelected && !this.selectedSections.contains(dateSectionKey)) {
        this.selectedSections.add(dateSectionKey);
      } else if (!isSelected && this.selectedSections.contains(dateSectionKey)) {
        this.selectedSections.remove(dateSectionKey);
      }
    }

    if (this.listener != null) {
      // Fires on every call, even when the item was already in the requested state.
      this.listener.onItemSelectionChanged(position, isSelected);
    }
  }

  /** Clears the selection. */
  public void clearSelection() {
    // Saved before zeroing so the listener receives the old total.
    final int oldCount = this.selectedCount;

    this.selectedCount = 0;
    this.selectedIds.clear();
    this.selectedSections.clear();
    // Rebinds every row because any number of headers and photos may have been unchecked.
    this.notifyDataSetChanged();

    if (this.listener != null) {
      this.listener.onSelectionCountChanged(this.selectedCount, oldCount);
    }
  }

  /** Returns the number of selected items. */
  public int getSelectedCount() {
    return this.selectedCount;
  }

  /** Returns whether a specific item is selected. */
  public boolean isItemSelected(final int position) {
    switch (this.getItemViewType(position)) {
    case HEADER_TYPE:
      final int sectionIndex = this.getSectionForPosition(position);
      // A header the index cannot place reads as unselected.
      if (sectionIndex == -1) {
        return false;
      }
      final DateSectionKey dateSectionKey = this.sectionIndex.keyAt(sectionIndex);
      return this.selectedSections.contains(dateSectionKey);
    case PHOTO_TYPE:
      // Checks the photo's id, so selection follows the photo and not its position.
      final FlickrPhoto photo = this.photoSource.getPhoto(position);
      return (photo != null) ? this.selectedIds.contains(photo.getId()) : false;
    }
    // The date mode header and any other type reach this line and read as unselected.
    return false;
  }

  /** Finds the section that contains the specified position. */
  public int getSectionForPosition(final int position) {
    // The shift by one drops the date mode header so position 1 is index 0 for the section index.
    return this.sectionIndex.getSectionForPosition(position - 1);
  }

  /**
   * Locates the section based on the specified section key.
   *
   * @param dateSectionKey The date section key.
   * @return The relative section index.
   */
  public int getSectionPosition(DateSectionKey dateSectionKey) {
    // A non-negative result is the section's index; addSection treats a negative result as absent
    // and decodes an insertion point from it.
    return this.sectionIndex.findIndex(dateSectionKey);
  }

  public DateSectionKey getSectionAt(int sectionIndex) {
    return this.sectionIndex.keyAt(sectionIndex);
  }

  public int getSectionCount() {
    // Also the number of header rows in the grid.
    return this.sectionIndex.size();
  }

  /** Returns the photo index at a given position, or -1 if this is a header. */
  public int getPhotoIndex(final int position) {
    // The same shift as getSectionForPosition, so both methods number rows the same way.
    return this.sectionIndex.getItemIndexInSection(position - 1);
  }

  /** Returns the position of the first item in a section. */
  public int getFirstItemPosition(final int sectionIndex) {
    // The section index's start counts the header, so with the shift this is the adapter position
    // of the section's header row.
    return this.sectionIndex.getSectionStart(sectionIndex) + 1;
  }

  /**
   * Refresh all the views of a specific section.
   *
   * @param sectionIndex The section to refresh.
   */
  public void refreshSection(final int sectionIndex) {
    // The range is the header plus all its photos.
    this.notifyItemRangeChanged(
        this.getFirstItemPosition(sectionIndex),
        this.sectionIndex.indexAt(sectionIndex) + 1);
  }

  /** Returns the number of items in a section. */
  public int getSectionSize(final int sectionIndex) {
    // The count excludes the header row, which is why callers add one for it.
    return this.sectionIndex.indexAt(sectionIndex);
  }

  /** Adjusts the number of items in a section. */
  public void adjustSectionSize(final DateSectionKey dateSectionKey, final int changeInSize) {
    // Only the index changes here; no RecyclerView notification is sent.
    this.sectionIndex.updateSection(dateSectionKey, changeInSize);
  }

  /** Constructs sections using the specified item list. */
  public List<RecordingCallbacks> toSections(final IndexedItemList itemList) {
    // Delegates entirely to the item list's diff against the current index.
    return itemList.diff(this.sectionIndex);
  }

  /** Adds a complete new section to the photos. */
  public void addSection(final DateSectionKey dateSectionKey, final int size) {
    new StringBuilder("Adding section. sectionCount=").append(this.sectionIndex.size())
        .append("; totalCount=").append(this.sectionIndex.getBaseIndex());
    // Read before the update because a negative result encodes where the new section goes.
    final int sectionIndex = this.sectionIndex.findIndex(dateSectionKey);
    // Duplicate keys are rejected before the index is touched.
    if (sectionIndex >= 0) {
      throw new IllegalArgumentException("Section for " + dateSectionKey + " already exists");
    }

    // The index is updated before the notify so the adapter already reports the larger count when
    // RecyclerView asks.
    this.sectionIndex.updateSection(dateSectionKey, size);

    // findSection returned -(insertion point) - 1 for a missing key; this undoes that encoding.
    final int newSectionIndex = -sectionIndex - 1;
    final int position;
    if (newSectionIndex == 0) {
      // This is the adapter position used when the new section goes first.
      position = 1;
    } else {
      // The header after the previous section's last photo. Example: previous header at 5 with 3
      // photos gives 5 + 3 + 1 = 9.
      final int previousSectionEnd = this.getFirstItemPosition(newSectionIndex - 1)
          + this.getSectionSize(newSectionIndex - 1) + 1;
      position = previousSectionEnd;
    }
    // Inserts the header row plus its photo rows.
    this.notifyItemRangeInserted(position, size + 1);
    new StringBuilder("Finished adding section. sectionCount=").append(this.sectionIndex.size())
        .append("; totalCount=").append(this.sectionIndex.getBaseIndex());
  }

  /** Removes a complete section from photos. */
  public void removeSection(final DateSectionKey dateSectionKey) {
    new StringBuilder("Removing section. sectionCount=").append(this.sectionIndex.size())
        .append("; totalCount=").append(this.sectionIndex.getBaseIndex());
    final int sectionIndex = this.sectionIndex.findIndex(dateSectionKey);
    // A missing key leaves everything unchanged and sends no notification.
    if (sectionIndex >= 0) {
      // Position and length are read before the index update, because the section is gone
      // afterwards.
      final int position = this.getFirstItemPosition(sectionIndex);
      final int sectionLength = this.getSectionSize(sectionIndex);
      // Shrinking by the full size makes the index drop the section entirely, so the header's row
      // is removed too.
      this.sectionIndex.updateSection(dateSectionKey, -sectionLength);
      // Header plus photos, the same span that addSection inserts.
      this.notifyItemRangeRemoved(position, sectionLength + 1);
    }
    new StringBuilder("Finished removing section. sectionCount=").append(this.sectionIndex.size())
        .append("; totalCount=").append(this.sectionIndex.getBaseIndex());
  }

  /** Returns the number of photos shown by the grid. */
  public int getPhotoCount() {
    // Equals getItemCount minus the section headers and the date mode row.
    return this.sectionIndex.getBaseIndex();
  }

  /**
   * Reselects saved photo ids, but only inside the saved sections. Each match goes through
   * setItemSelected, so headers are recomputed and the listener fires. Section keys are never
   * restored directly, only through their photos.
   */
  public void restoreSelection(final ArrayList<DateSectionKey> selectedDates,
      final ArrayList<String> selectedIds) {
    for (DateSectionKey dateSectionKey : selectedDates) {
      final int sectionIndex = this.getSectionPosition(dateSectionKey);
      final int firstHeader = this.getFirstItemPosition(sectionIndex);
      final int sectionSize = this.getSectionSize(sectionIndex);
      // Photos sit after the header, through header + size inclusive.
      for (int i = firstHeader + 1; i <= firstHeader + sectionSize; i++) {
        final FlickrPhoto photo = this.photoSource.getPhoto(i);
        if (photo != null && selectedIds.contains(photo.getId())) {
          this.setItemSelected(i, true);
        }
      }
    }
  }

  /** Returns a list of selected photo ids. */
  public ArrayList<String> getSelectedIds() {
    // Copies are returned so callers cannot change the adapter's selection state.
    return new ArrayList<>(this.selectedIds);
  }

  /** Returns a list of selected section keys. */
  public ArrayList<DateSectionKey> getSelectedSections() {
    // A copy in HashSet iteration order, not grid order.
    return new ArrayList<>(this.selectedSections);
  }

  /** The keys of all sections, in grid order. */
  public ArrayList<DateSectionKey> getSectionKeys() {
    // Sized to the section count and filled in index order.
    final ArrayList<DateSectionKey> keys = new ArrayList<>(this.sectionIndex.size());
    for (int i = 0; i < this.sectionIndex.size(); i++) {
      keys.add(this.sectionIndex.keyAt(i));
    }
    return keys;
  }

  @Override
  public GridViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    final View view;
    GridViewHolder holder = null;
    switch (viewType) {
      case HEADER_TYPE:
        // Inflated without attaching because RecyclerView attaches the row itself.
        view = inflater.inflate(R.layout.fragment_camera_roll_header, parent, false);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id
                .fragment_camera_roll_header_check);
        TextView textView = (TextView) view.findViewById(R.id.fragment_camera_roll_header_text);
        // Not clickable so taps reach the row and go through setItemSelected, keeping section and
        // photo state in step.
        checkBox.setClickable(false);
        // The view type check is always true here; visibility depends only on the section
        // selection flag.
        checkBox.setVisibility(this.showHeaderCheckBox && viewType == HEADER_TYPE ?
                View.VISIBLE : View.GONE);
        // Header holders carry a check box and text, photo holders a photo view and a progress
        // bar, and date mode holders only text; the bind code uses the fields that match each
        // type.
        holder = new GridViewHolder(view, checkBox, textView);
        break;
      case PHOTO_TYPE:
        view = inflater.inflate(R.layout.fragment_camera_roll_photo, parent, false);
        SquarePhotoView photoView = (SquarePhotoView) view.findViewById(R.id.square_photo_view);
        // Thumbnails are requested at SMALLSQUARE_75 through the adapter's shared loader.
        photoView.setDownscale(PhotoSize.SMALLSQUARE_75, imageLoader);
        // Checkable so that setItemChecked can show selection on the photo itself.
        photoView.setCheckable(true);
        photoView.setShowsVideoBadge(true);
        photoView.setAnimated(true);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id
                .square_photo_progress_bar);
        holder = new GridViewHolder(view, photoView, progressBar);
        break;
      case DATE_MODE_TYPE:
        view = inflater.inflate(R.layout.fragment_camera_roll_date_mode_header, parent, false);
        textView = (TextView) view.findViewById(R.id.fragment_camera_roll_header_date_mode_text);
        // Tag lets other code find the date mode header view among the grid's children.
        view.setTag("date_mode_header_view_tag");
        holder = new GridViewHolder(view, textView);
        break;
    }

    return holder;
  }
}
