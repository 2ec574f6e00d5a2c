/*
 * Row adapter for choosing the groups an upload is posted to. The constructor starts loading the
 * photo being uploaded through the photo info cache and hands the load a SelectedPhotoCallback
 * built with this adapter. selectedPhoto stays null until something outside getView sets it, and
 * until then no row is dimmed. Each getView call inflates a row or reuses one whose views sit in a
 * RowHolder tag. It resets the thumbnail, title and alpha, then binds the icon, the name, the
 * posting-limit subtitle in single mode, eligibility shown as alpha, and the checked state from
 * the selection superclass.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.util.GroupPostingRules;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/** Adapter for the group list used for upload. */
public final class GroupsPickerAdapter extends SelectionAdapter<FlickrGroup> {

  /** The flickr data hub. */
  private final FlickrDataHub dataHub;

  /** The selected photo. */
  FlickrPhoto selectedPhoto;

  /** The group selection mode (single/multi). */
  private final int mode;

  /** Whether to show the check box or not. */
  private boolean showCheckBox;

  /** Creates a new GroupsPickerAdapter. */
  public GroupsPickerAdapter(final FlickrDataHub dataHub,
      final DiskCacheBackend<FlickrGroup> groupsCache, String uploadPhotoId, int groupSelectionMode,
      boolean showCheckBox) {
    super(groupsCache);
    this.dataHub = dataHub;
    this.mode = groupSelectionMode;
    // The lookup starts at construction, so rows bound before selectedPhoto is set show at full
    // alpha.
    this.dataHub.photoInfoCache.getOrLoad(uploadPhotoId, false, new SelectedPhotoCallback(this));
    this.showCheckBox = showCheckBox;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.upload_group_list_item, parent, false);

      final TextView title = (TextView) view.findViewById(R.id.upload_group_title);
      final TextView photos = (TextView) view.findViewById(R.id.upload_group_photos);
      final ImageView thumbnail = (ImageView) view.findViewById(R.id.upload_group_view);
      final CheckBox checkBox = (CheckBox) view.findViewById(R.id.upload_group_check);
      // Checkbox visibility is decided only when a row is inflated and reused rows keep it; every
      // row still matches because showCheckBox is only assigned in the constructor.
      checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);

      // The holder spares findViewById on reuse, and the cast below relies on every row carrying
      // one.
      view.setTag(new RowHolder(title, photos, thumbnail, checkBox));
    }

    final RowHolder holder = (RowHolder) view.getTag();
    // Cancels any load still bound to a recycled thumbnail so an old group icon cannot arrive
    // late.
    ImageLoader.cancelLoad(holder.thumbnail);
    // Drops the old bitmap, so the row shows blank until loadGroupIcon fills it.
    holder.thumbnail.setImageBitmap(null);

    holder.title.setText(null);

    // Stays false when no group is loaded, so such a row shows unchecked.
    boolean isGroupIncluded = false;
    // Alpha is reset on each bind because recycled rows may still be dimmed from a group they
    // showed earlier.
    view.setAlpha(1.0f);

    final FlickrGroup group = this.getItem(position);
    if (group != null) {
      ImageLoader.loadGroupIcon(group, holder.thumbnail);

      // The name is parsed as HTML, so entities and markup in it render as formatted text rather
      // than raw characters.
      holder.title.setText(Html.fromHtml(group.getName()));

      // Posting limits are shown only in single mode; in multi mode the subtitle is never set
      // here.
      if (mode == AdapterMode.SINGLE) {
        // Describe the group's posting limits.
        final Context context = parent.getContext();
        String throttleText = null;
        final String throttleMode = (group == null) ? null : group.getThrottleMode();
        // A throttle of "none" or null leaves the subtitle empty, as does any mode not matched
        // below.
        if (throttleMode != null && !throttleMode.equalsIgnoreCase("none")) {
          if (throttleMode.equalsIgnoreCase("disabled")) {
            // A disabled throttle shows a fixed message and never reads the counts.
            throttleText = context.getString(R.string.group_posting_disabled);
          } else {
            final int limit = group.getThrottleCount();
            // The limit minus what remains gives the posts already used. Example: limit 5, 2
            // remaining shows 3 of 5.
            final int used = limit - group.getThrottleRemaining();
            if (throttleMode.equalsIgnoreCase("ever")) {
              throttleText = context.getString(R.string.group_posting_limit_ever, used, limit);
            } else if (throttleMode.equalsIgnoreCase("month")) {
              throttleText = context.getString(R.string.group_posting_limit_month, used, limit);
            } else if (throttleMode.equalsIgnoreCase("week")) {
              throttleText = context.getString(R.string.group_posting_limit_week, used, limit);
            } else if (throttleMode.equalsIgnoreCase("day")) {
              throttleText = context.getString(R.string.group_posting_limit_day, used, limit);
            }
          }
        }
        // Set on every single-mode bind, null included, so a reused row never keeps the limits of
        // a group it showed earlier.
        holder.subtitle.setText(throttleText);
      }

      // Rows are dimmed only once the selected photo has loaded; until then every row shows at
      // full alpha.
      if (this.selectedPhoto != null) {
        if (mode == AdapterMode.SINGLE) {
          // In single mode the whole eligibility check is left to GroupPostingRules.canPost, with
          // 0 as its third argument.
          if (!GroupPostingRules.canPost(
              group, selectedPhoto, 0)) {
            view.setAlpha(0.5f);
          }
        } else {
          boolean canPost = false;
          // Multi mode needs all three: isAdmin true, posting not disabled, and the group
          // accepting this photo. Failing any one of them dims the row.
          if (group != null && group.isAdmin() && !GroupPostingRules.isPostingDisabled(group)
              && GroupPostingRules.accepts(group, selectedPhoto)) {
            canPost = true;
          }
          if (!canPost) {
            view.setAlpha(0.5f);
          }
        }
      }

      // The checked state comes from isIncluded by group id and is applied even when the checkbox
      // is hidden.
      isGroupIncluded = this.isIncluded(group.getId());
    }
    holder.checkBox.setChecked(isGroupIncluded);

    return view;
  }

  @Override
  public long getItemId(final int position) {
    // Every row reports the same id, so ids cannot tell rows apart.
    return 0;
  }
}
