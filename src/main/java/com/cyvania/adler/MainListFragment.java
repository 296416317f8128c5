/*
 * Hosts the tag list. onAttach registers the fragment on MainActivity, so EditableListAdapter can
 * read and reset editingPosition through activity.mainListFragment. onCreateView creates that
 * adapter for the list view, and if no tags exist at that moment it hides the list and shows the
 * activity's empty view with the no-tags text. onResume marks screen 2 as current.
 */
package com.cyvania.adler;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public class MainListFragment extends Fragment {
  public ListView listView;
  public EditableListAdapter adapter;
  MainActivity activity;
  /**
   * Position of the tag row in edit mode, or -1 when there is none. EditableListAdapter reads it
   * on every bind.
   */
  public int editingPosition = -1;

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    activity = (MainActivity) getActivity();
    activity.mainListFragment = this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    activity = (MainActivity) getActivity();
    View contentView = inflater.inflate(R.layout.main_list_fragment, container, false);

    listView = (ListView) contentView.findViewById(R.id.lv_notes);
    adapter = new EditableListAdapter(activity);
    listView.setAdapter(adapter);

    if(activity.app.data.tags.size() > 0)
    {
      listView.setVisibility(View.VISIBLE);
    }
    else
    {
      listView.setVisibility(View.GONE);

      activity.emptyView.setVisibility(View.VISIBLE);
      activity.emptyText.setText(R.string.no_tags);
    }

    return contentView;
  }

  @Override
  public void onResume()
  {
    super.onResume();

    activity.screenId = 2;
  }
}
