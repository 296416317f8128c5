/*
 * Shows the notes grid inside MainActivity and turns each tap into one of three actions, chosen by
 * activity and app state. When the activity is picking a note for a widget, a tap stores that note
 * and finishes. When any note is selected, taps toggle selection. Otherwise the note id goes into
 * app.lEditNoteID and NoteActivity opens. Pull-to-refresh starts a sync through the activity and
 * is enabled only when sync is on and an account type is set.
 */
package com.cyvania.adler;

import android.app.Activity;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvania.adler.types.AdlerNote;

public class FragmentMain extends Fragment {

    MainActivity actMain;
    GridView gridviewMain;
    MainGridAdapter gridadapterMain;
    SwipeRefreshLayout laySwipeToRefresh;

    public FragmentMain() { }

    /**
     * Returns the cached activity, fetching and casting it only while the field is still null.
     */
    public MainActivity getAct() {
        if (actMain == null) actMain = (MainActivity) getActivity();
        return actMain;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && actMain != null) {
            // Uses the actMain field directly, which onAttach sets; a pager may call this before.
            actMain.iFragmentCur = MainActivity.FRAGMENT_NOTES;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        actMain = (MainActivity)getActivity();
        actMain.fragMain = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        actMain = (MainActivity)getActivity();

        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        laySwipeToRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.laySwipeToFefresh);
        int iGridTopPadding = (int)actMain.app.getDimenPx(R.dimen.grid_top_padding);
        // The spinner starts at the grid's top padding and ends 40dp below it. For example, a
        // padding of 24px with 40dp equal to 120px gives 24 and 144.
        laySwipeToRefresh.setProgressViewOffset(false, iGridTopPadding, actMain.app.dpToPx(40) + iGridTopPadding);
        laySwipeToRefresh.setColorSchemeResources(R.color.AdlerBlue, R.color.AdlerBlueDark);
        laySwipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no sync is started, so the spinner begun by the gesture is
                // stopped here.
                if (actMain.app.isNetworkAvailable())
                    actMain.runSync();
                else {
                    actMain.app.showLongToastRes(R.string.turn_on_internet_to_sync);
                    laySwipeToRefresh.setRefreshing(false);
                }
            }
        });

        // Needs sync turned on and an account type above SYNC_ACCOUNT_TYPE_UNKNOWN (0). This is
        // checked only when the view is created.
        if (actMain.app.setts.bSyncEnabled && actMain.app.setts.iSyncAccountType > 0)
            laySwipeToRefresh.setEnabled(true);
        else
            laySwipeToRefresh.setEnabled(false);

        gridviewMain = (GridView) rootView.findViewById(R.id.gridMain);
        gridadapterMain = new MainGridAdapter(actMain);
        gridviewMain.setAdapter(gridadapterMain);

        gridviewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Widget-picking mode takes priority over selection and opening. If lWidgetID is
                // zero or below, a tap does nothing.
                if (getAct().bWidgetSingleNoteChoose) {
                    if (getAct().lWidgetID > 0) {
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, (int)getAct().lWidgetID);
                        getAct().setResult(Activity.RESULT_OK, resultValue);
                        // The note id is saved under a key built from the widget id, so widget 7
                        // is stored as WidgetConfig7. Data is then refreshed before the activity
                        // finishes with RESULT_OK.
                        getAct().app.setts.writeLong("WidgetConfig" + getAct().lWidgetID, id);

                        getAct().app.ae.refreshData(true);

                        getAct().finish();
                    }
                }
                else if (getAct().app.ae.hsSelectedNotes.size() > 0){
                    // While at least one note is selected, a tap toggles the tapped note instead
                    // of opening it.
                    if (getAct().app.ae.isSelected(id))
                        getAct().app.ae.hsSelectedNotes.remove(id);
                    else
                        getAct().app.ae.hsSelectedNotes.add(id);

                    getAct().refreshActivity(!getAct().app.ae.S_bPanelVisible);
                }
                else {
                    // The note to edit is handed over through app.lEditNoteID because the Intent
                    // carries no extras, so this must be set before startActivity.
                    getAct().app.lEditNoteID = id;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AdlerNote an = getAct().app.ae.getNote(id);

                        // Notes with a photo and no grid text animate from the image view. All
                        // other notes animate from the box view, each under its own transition
                        // name.
                        if (an.bPhoto && !an.hasGridTextField()) {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getAct(), view.findViewById(R.id.ivGridElementImage), getString(R.string.transition_note_photo));
                            Intent intent = new Intent(getAct(), NoteActivity.class);
                            getAct().startActivity(intent, options.toBundle());
                        }
                        else {
                            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getAct(), view.findViewById(R.id.ivGridElementBox), getString(R.string.transition_note_default));
                            Intent intent = new Intent(getAct(), NoteActivity.class);
                            getAct().startActivity(intent, options.toBundle());
                        }
                    }
                    else {
                        // Scene transitions need Lollipop, so older versions use a plain start.
                        Intent intent = new Intent(getAct(), NoteActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // Long taps are not registered while picking a note for a widget, so selection cannot
        // begin in that mode.
        if (!getAct().bWidgetSingleNoteChoose) {
            gridviewMain.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // A long tap always toggles the note, which starts selection when none was
                    // selected. It returns true, so no normal click follows.
                    if (getAct().app.ae.isSelected(id))
                        getAct().app.ae.hsSelectedNotes.remove(id);
                    else
                        getAct().app.ae.hsSelectedNotes.add(id);

                    getAct().refreshActivity(!getAct().app.ae.S_bPanelVisible);
                    return true;
                }
            });
        }

        return rootView;
    }

}
