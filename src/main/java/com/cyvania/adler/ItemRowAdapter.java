/*
 * Binds the notes in app.data.filteredNotes to item_row views. getCount and getItemId read that
 * list directly, using the note id as the item id. getView fetches the note at the same position,
 * fills a ViewHolder and sets each child's visibility, text, size and color from the note. A
 * single view type is declared, so any recycled row can be rebound to any note. Exceptions in
 * getView are caught and logged, and an empty View is returned in place of the row.
 */
package com.cyvania.adler;

import M.MW.TEiXgnTpXIvVT;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import model.Note;
import model.SyncHelper;

public class ItemRowAdapter extends BaseAdapter {
  private final MainActivity activity;
  private final LayoutInflater inflater;

  public ItemRowAdapter(MainActivity activity) {
    this.activity = activity;
    inflater = (LayoutInflater) activity.getSystemService(TEiXgnTpXIvVT.KObjgFsKjSRiKrF);
  }

  @Override
  public int getCount() {
    return activity.app.data.filteredNotes.size();
  }

  @Override
  public Note getItem(int index) {
    try {
      return new Note();
    } catch(Exception e) {
      e.printStackTrace();
    }

    return new Note();
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public int getItemViewType(int index) {
    return 0;
  }

  @Override
  public long getItemId(int position) {
    try {
      // Uses the note's id as the row id. A position outside filteredNotes is logged and yields 0.
      return activity.app.data.filteredNotes.get(position).id;
    } catch(Exception e) {
      e.printStackTrace();
    }

    return 0;
  }

  public static class ViewHolder {
    public ImageView starIcon;
    public ImageView thumbnail;
    public ImageView alarmIcon;
    public ImageView repeatIcon;
    public ImageView checkIcon;
    public TextView timeText;
    public TextView dateText;
    public TextView labelView;

    public ImageView flagIcon;
    public RelativeLayout colorBar;
    public LinearLayout dateRow;
    public LinearLayout itemContainer;
  }

  @Override
  public View getView(int pos, View view, ViewGroup parent) {
    ViewHolder holder;

    try {
      Note note = activity.app.data.filteredNotes.get(pos);

      // While data.loaded is true, the recycled row is ignored and every call inflates a new row,
      // so nothing from an earlier bind carries over.
      if (activity.app.data.loaded)
        view = null;

      if (view == null) {
        holder = new ViewHolder();
        view = inflater.inflate(R.layout.item_row, null);

        holder.itemContainer = (LinearLayout) view.findViewById(R.id.item_container);
        holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

        holder.starIcon = (ImageView) view.findViewById(R.id.starIcon);
        holder.labelView = (TextView) view.findViewById(R.id.label);

        holder.dateRow = (LinearLayout) view.findViewById(R.id.date_row);
        holder.alarmIcon = (ImageView) view.findViewById(R.id.alarmIcon);
        holder.timeText = (TextView) view.findViewById(R.id.timeText);
        holder.repeatIcon = (ImageView) view.findViewById(R.id.repeatIcon);
        holder.dateText = (TextView) view.findViewById(R.id.dateText);
        holder.checkIcon = (ImageView) view.findViewById(R.id.checkIcon);
        holder.colorBar = (RelativeLayout) view.findViewById(R.id.color_bar);

        holder.flagIcon = (ImageView) view.findViewById(R.id.flagIcon);

        view.setTag(holder);
      } else
        holder = (ViewHolder) view.getTag();

      // The date row is shown only for notes with date info. Inside it, the alarm icon follows
      // note.alarm. The repeat icon and date text appear only for recurring notes, and the check
      // icon also requires isChecked.
      if (note.hasDateInfo())
      {
        holder.dateRow.setVisibility(View.VISIBLE);

        holder.alarmIcon.setVisibility((note.alarm) ? View.VISIBLE : View.GONE);

        if (note.isRecurring())
        {
          holder.repeatIcon = (ImageView) view.findViewById(R.id.repeatIcon);
          holder.dateText = (TextView) view.findViewById(R.id.dateText);
          holder.checkIcon = (ImageView) view.findViewById(R.id.checkIcon);

          holder.repeatIcon.setVisibility(View.VISIBLE);
          holder.dateText.setVisibility(View.VISIBLE);
          holder.dateText.setText(activity.app.dateFormatter.format(note.date, true));
          holder.checkIcon.setVisibility((note.isChecked()) ? View.VISIBLE : View.GONE);
        } else {
          holder.repeatIcon.setVisibility(View.GONE);
          holder.dateText.setVisibility(View.GONE);
          holder.checkIcon.setVisibility(View.GONE);
        }
      } else {
        holder.dateRow.setVisibility(View.GONE);
      }

      // bindTo receives the whole holder and runs before the time, star, color and flag steps
      // below, so any of those views it also sets end up with the values set below.
      note.bindTo(activity, holder, false);

      // Time text appears only for non-recurring notes with an alarm. A negative note.time is not
      // formatted; SyncHelper.setTimeText gets the note's due time instead. A zero or positive
      // time goes to formatTime.
      if (note.alarm && !note.isRecurring()) {
        holder.timeText.setVisibility(View.VISIBLE);

        if (note.time < 0)
          SyncHelper.setTimeText("", holder.timeText, note.getDueTime(activity.app), note);
        else
          holder.timeText.setText(SyncHelper.formatTime(note.time, false));
      } else {
        holder.timeText.setVisibility(View.GONE);
      }

      holder.starIcon.setVisibility((note.favorite) ? View.VISIBLE : View.GONE);
      holder.colorBar.setVisibility((note.hasColor()) ? View.VISIBLE : View.GONE);

      if(note.hasColor())
        holder.colorBar.setBackgroundResource((note.hasPhoto) ? R.drawable.sharp_shape_top : R.drawable.sharp_shape);

      // Resource id of the note's color, applied further down as the fill of the container's
      // background shape.
      int color_id = note.getColorRes();

      // The flag marks notes that app.data reports as selected.
      if(activity.app.data.isSelected(note.id))
        holder.flagIcon.setVisibility(View.VISIBLE);
      else
        holder.flagIcon.setVisibility(View.GONE);

      // New params are built on every bind: the container is pinned to the bottom of the row's
      // RelativeLayout and the thumbnail to the top.
      RelativeLayout.LayoutParams itemContainerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      itemContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

      RelativeLayout.LayoutParams ivPhotoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      ivPhotoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

      // Each photo case splits 140dp between thumbnail and container: 70 and 70 for a compact
      // note, 110 and 30 for a note with date info, and 134 and 6 otherwise. The compact check
      // comes first, so a compact note with date info takes 70/70. Without a photo the container
      // keeps match_parent height.
      if (note.hasPhoto && note.isCompact()) {
        ivPhotoParams.height = activity.app.dpToPx(70);
        holder.thumbnail.setLayoutParams(ivPhotoParams);
        itemContainerParams.height = activity.app.dpToPx(70);
        holder.itemContainer.setLayoutParams(itemContainerParams);
      } else if (note.hasPhoto && note.hasDateInfo()) {
        ivPhotoParams.height = activity.app.dpToPx(110);
        holder.thumbnail.setLayoutParams(ivPhotoParams);
        itemContainerParams.height = activity.app.dpToPx(30);
        holder.itemContainer.setLayoutParams(itemContainerParams);
      } else if (note.hasPhoto) {
        ivPhotoParams.height = activity.app.dpToPx(134);
        holder.thumbnail.setLayoutParams(ivPhotoParams);
        itemContainerParams.height = activity.app.dpToPx(6);
        holder.itemContainer.setLayoutParams(itemContainerParams);
      } else {
        holder.itemContainer.setLayoutParams(itemContainerParams);
      }

      // A top-rounded shape is used under a photo and a fully rounded one otherwise. The cast
      // below needs both to inflate as a GradientDrawable; anything else throws and ends in the
      // catch.
      if(note.hasPhoto)
        holder.itemContainer.setBackgroundResource(R.drawable.rounded_shape_top);
      else
        holder.itemContainer.setBackgroundResource(R.drawable.rounded_shape);

      ((GradientDrawable) holder.itemContainer.getBackground()).setColor(activity.getResources().getColor(color_id));

      // NoteManager.ThumbnailLoader loads the image. Rows without a photo get the black drawable,
      // so a recycled view does not keep an old thumbnail.
      if(note.hasPhoto) {
        holder.thumbnail.setVisibility(View.VISIBLE);
        NoteManager.ThumbnailLoader.loadThumbnail(holder.thumbnail, note, activity.app, false);
      }
      else {
        holder.thumbnail.setVisibility(View.GONE);
        holder.thumbnail.setImageResource(R.drawable.black);
      }

      return view;
    }
    catch(Exception e) {
      e.printStackTrace();
    }

    // Reached only after an exception. The empty View keeps the adapter from handing null to the
    // list.
    return new View(activity);
  }
}
