/*
 * Lists tags in a ListView backed by TagsListAdapter, or shows the activity's shared empty-state
 * panel when the engine's tag list is empty. onAttach registers the fragment on MainActivity as
 * fragTags, and becoming visible marks tags as the current fragment.
 */
package com.cyvania.adler;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/* ========== Fragment for Tags management ============= */

public class FragmentTags extends Fragment {
    MainActivity actMain;
    public ListView lvTags;
    public TagsListAdapter adapterTags;
    public int iEditedTagPosition = -1;

    /**
     * Fetches the activity lazily when actMain is still null, so callers can use it before
     * onAttach has set the field.
     */
    public MainActivity getAct() {
        if (actMain == null) {
            actMain = (MainActivity) getActivity();
        }
        return actMain;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && actMain != null) {
            actMain.iFragmentCur = MainActivity.FRAGMENT_TAGS;
        }
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        actMain = (MainActivity) getActivity();
        actMain.fragTags = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actMain = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_tags, container, false);

        lvTags = (ListView) rootView.findViewById(R.id.lvTags);
        adapterTags = new TagsListAdapter(actMain);
        lvTags.setAdapter(adapterTags);

        // Visibility is decided only when the view is created; the empty-state views belong to the
        // activity, not to this fragment's layout.
        if (actMain.app.ae.listTags.size() > 0) {
            lvTags.setVisibility(View.VISIBLE);
        } else {
            lvTags.setVisibility(View.GONE);
            actMain.layNoElements.setVisibility(View.VISIBLE);
            actMain.tvNoElements.setText(R.string.no_tags);
        }

        return rootView;
    }

}
