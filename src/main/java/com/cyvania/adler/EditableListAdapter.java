/*
 * Shows the app's tag list as editable rows and writes renames back to the shared tag data.
 * getView binds each recycled row through a RowHolder. It switches the row between a label view
 * and an edit view by comparing the row's position with MainListFragment.editingPosition, where -1
 * means no row is being edited. Tapping the edit button or the name stores the row's position
 * there and the tag's current name in editingKey, then redraws the list. commitEdit later uses
 * editingKey as the old name for renameTag and resets both values.
 */
package com.cyvania.adler;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.Tag;

public class EditableListAdapter extends BaseAdapter {
  private final MainActivity activity;
  private final LayoutInflater inflater;
  /**
   * Name of the tag being edited, taken when edit mode starts, so commitEdit renames that entry
   * whatever the text field now holds. It is empty when no edit is in progress.
   */
  String editingKey = "";

  public EditableListAdapter(MainActivity activity) {
    this.activity = activity;
    this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return activity.app.data.tags.size();
  }

  @Override
  public Tag getItem(int position) {
    // An out-of-range position is logged and answered with a new Tag instead of null, so getView
    // and the click handlers always get an object to read.
    try {
      return activity.app.data.tags.get(position);
    } catch(Exception e) {
      e.printStackTrace();
    }

    return new Tag();
  }

  /**
   * Commits the edit field's text as the new name. Empty text leaves the row in edit mode and only
   * hides the keyboard. Any other text ends edit mode, but the rename runs only when the data does
   * not already hold that name, so a name another tag uses is dropped without a message.
   */
  void commitEdit(RowHolder holder)
  {
    String newTag = holder.nameEdit.getText().toString();

    if(newTag.length() > 0) {
      if (!activity.app.data.hasTag(newTag)) {
        activity.app.data.renameTag(editingKey, newTag);
        activity.listAdapter.notifyDataSetChanged();
      }

      // Clearing editingPosition and editingKey before the redraw makes every row, this one
      // included, rebind in label mode.
      activity.mainListFragment.editingPosition = -1;
      editingKey = "";
      activity.mainListFragment.adapter.notifyDataSetChanged();
    }

    activity.hideKeyboard(holder.nameEdit);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Caches a row's child views in the row's tag so that rebinding a recycled row skips
   * findViewById.
   */
  static class RowHolder {
    LinearLayout rowLayout;
    EditText nameEdit;
    TextView nameLabel;
    TextView countLabel;
    ImageView saveButton;
    ImageView editButton;
    ImageView deleteButton;
    // The edit field's watcher, and the name it was filled with for editing.
    TextWatcher nameWatcher;
    String editedName;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    RowHolder holder;
    final Tag tag = getItem(position);

    if(view == null) {
      holder = new RowHolder();
      view = inflater.inflate(R.layout.tag_row, null);

      holder.rowLayout = (LinearLayout) view.findViewById(R.id.rowLayout);
      holder.nameEdit = (EditText) view.findViewById(R.id.nameEdit);
      holder.nameLabel = (TextView) view.findViewById(R.id.nameLabel);
      holder.countLabel = (TextView) view.findViewById(R.id.countLabel);

      holder.saveButton = (ImageView) view.findViewById(R.id.saveButton);
      holder.editButton = (ImageView) view.findViewById(R.id.editButton);
      holder.deleteButton = (ImageView) view.findViewById(R.id.deleteButton);

      view.setTag(holder);
    } else
      holder = (RowHolder) view.getTag();

    // Final copy so the listeners below can reach this row's views. They are attached again on
    // every bind because a recycled row may now show a different position and tag.
    final RowHolder rowHolder = holder;

    holder.saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        commitEdit(rowHolder);
      }
    });

    holder.editButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Records this row as the editing row. The redraw then lays it out with the edit field and
        // the keyboard.
        int pos = activity.mainListFragment.editingPosition = position;

        editingKey = getItem(pos).name;
        activity.mainListFragment.adapter.notifyDataSetChanged();
      }
    });

    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.hideKeyboard(rowHolder.nameEdit);
        new DialogHelper(activity.app, activity).confirmRemoveTag(tag.name);
      }
    });

    // The count link appears only for tags with at least one use and is hidden while the row is
    // edited. Tapping it opens the screen built for this tag's name.
    if((tag.count > 0) && (position != activity.mainListFragment.editingPosition))
    {
      holder.countLabel.setText(tag.count + "");
      holder.countLabel.setVisibility(View.VISIBLE);

      holder.countLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          activity.openScreen(activity.app.buildTagScreen(false, tag.name));
        }
      });
    }
    else
      holder.countLabel.setVisibility(View.GONE);

    // Both branches set the visibility of every toggled view and the background color, so a
    // recycled row carries nothing over from its previous mode.
    if(position == activity.mainListFragment.editingPosition)
    {
      holder.nameLabel.setVisibility(View.GONE);

      holder.nameEdit.setVisibility(View.VISIBLE);
      holder.nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
          // Commits on the keyboard's Done action or on an Enter key-down event. Returning true
          // consumes the event.
          if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                  ((keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            commitEdit(rowHolder);
            return true;
          } else
            return false;
        }
      });
      // A recycled row keeps its previous watcher. Removing it first leaves exactly one sanitizing
      // watcher per field instead of adding another on each bind.
      if (holder.nameWatcher != null)
        holder.nameEdit.removeTextChangedListener(holder.nameWatcher);
      holder.nameEdit.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          String newText = editable.toString();
          String fixedText = Tag.sanitize(newText);
          // setText runs this watcher again with the new text, and it stops rewriting once
          // sanitize returns its input unchanged. The cursor is then moved to the end, because
          // setText resets the selection.
          if (!newText.equals(fixedText)) {
            rowHolder.nameEdit.setText(fixedText);
            rowHolder.nameEdit.setSelection(rowHolder.nameEdit.getText().toString().length());
          }
        }
      });

      // Set after the watcher is added, so the initial name also passes through sanitize. It is
      // set when the row enters edit mode, so a re-layout keeps what was typed.
      if (!tag.name.equals(holder.editedName)) {
        holder.editedName = tag.name;
        holder.nameEdit.setText(tag.name);
        holder.nameEdit.setSelection(holder.nameEdit.getText().length());   // set cursor at end
      }
      // Focus and the keyboard are requested on every bind of the editing row, so any redraw
      // during an edit returns input to this field.
      holder.nameEdit.requestFocus();

      activity.showKeyboard(holder.nameEdit);

      holder.deleteButton.setVisibility(View.VISIBLE);
      holder.editButton.setVisibility(View.GONE);
      holder.saveButton.setVisibility(View.VISIBLE);

      holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.rest_list_bg_selected));
    }
    else
    {
      holder.nameLabel.setVisibility(View.VISIBLE);
      holder.nameLabel.setText(tag.name);
      holder.nameLabel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping the name starts editing the same way the edit button does.
          int pos = activity.mainListFragment.editingPosition = position;

          editingKey = getItem(pos).name;
          activity.mainListFragment.adapter.notifyDataSetChanged();
        }
      });

      holder.nameEdit.setVisibility(View.GONE);
      // Cleared so that the next time this holder enters edit mode it loads the tag's name again
      // instead of keeping old text.
      holder.editedName = null;
      holder.deleteButton.setVisibility(View.GONE);
      holder.editButton.setVisibility(View.VISIBLE);
      holder.saveButton.setVisibility(View.GONE);

      holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.rest_list_bg));
    }

    return view;
  }
}
