/*
 * Shows the engine's filtered tags as dialog rows, with the filter match in bold and, in note or
 * action mode, a checkbox on each row. The constructor takes the app reference from the host
 * activity according to the mode. getCount, getItem and getView all read app.ae.getFilteredTags(),
 * so the rows follow the current strTagsFilter. A checkbox click comes back to onClick, which
 * writes the change, clears the filter text, refreshes the engine data, and redraws both this list
 * and the host activity.
 */
package com.cyvania.adler;

import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvania.adler.types.AdlerTag;

import java.util.regex.Pattern;

/**
 * Lists the filtered tags with a checkbox per row. From a NoteActivity it edits the tags of
 * anInvasive, in action mode it toggles tags on the selected notes from a MainActivity, and from
 * the main screen it shows names only. Any other mode leaves app null.
 */
public class SetTagsDialogListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds one of the AdlerDialog SET_TAGS constants; it decides how the activity is cast and
     * whether rows get a checkbox.
     */
    int iMode = 0;
    private LayoutInflater mInflater;
    private AppCompatActivity actActual;
    AdlerApp app;

    EditText etNewTag;

    public SetTagsDialogListAdapter(AppCompatActivity act, EditText et, int mode) {
        iMode = mode;
        actActual = act;
        // The activity passed in must match the mode, because the casts below throw
        // ClassCastException otherwise.
        if(   iMode == AdlerDialog.SET_TAGS_FROM_NOTE_ACT )
            app = ((NoteActivity)actActual).app;
        if(   (iMode == AdlerDialog.SET_TAGS_FROM_MAIN_ACT)
            ||(iMode == AdlerDialog.SET_TAGS_FROM_ACTION_MODE))
            app = ((MainActivity)actActual).app;

        // This field is emptied after every checkbox change, together with strTagsFilter.
        etNewTag = et;
        mInflater = (LayoutInflater) actActual.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        return app.ae.getFilteredTags().size();
    }

    @Override
    public AdlerTag getItem(int position) {
        return app.ae.getFilteredTags().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class HolderItem {
        TextView tv;
        CheckBox cb;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            HolderItem holder;

            if (convertView == null) {
                holder = new HolderItem();
                convertView = mInflater.inflate(R.layout.dialog_set_tags_item, null);

                holder.tv = (TextView) convertView.findViewById(R.id.tvDlgSetTagsItem);
                holder.cb = (CheckBox) convertView.findViewById(R.id.cbDlgSetTagsItem);
                // The listener is attached once per inflated row; the tag name put on the checkbox
                // during each bind tells onClick which tag was hit.
                holder.cb.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (HolderItem) convertView.getTag();
            }

            AdlerTag at = app.ae.getFilteredTags().get(position);
            if (app.ae.strTagsFilter.length() > 0) {
                // Pattern.quote makes the filter text literal, and $0 keeps the matched text's own
                // case. For example, filter "ta" on "Data Tags" gives "Da<b>ta</b> Tags", and
                // Html.fromHtml draws that part in bold.
                holder.tv.setText(Html.fromHtml(at.strName.replaceFirst("(?i:" + Pattern.quote(app.ae.strTagsFilter) + ")", "<b>$0</b>")));
            } else {
                holder.tv.setText(at.strName);
            }

            if(iMode == AdlerDialog.SET_TAGS_FROM_NOTE_ACT){
                holder.cb.setVisibility(View.VISIBLE);
                // The box starts checked when the note being edited already carries the tag.
                holder.cb.setChecked(app.anInvasive.hasTag(at.strName));
                holder.cb.setTag(at.strName);
            }else {
                if(iMode == AdlerDialog.SET_TAGS_FROM_ACTION_MODE) {
                    holder.cb.setVisibility(View.VISIBLE);
                    // A missing key and a false value both leave the box unchecked; the
                    // containsKey test runs first so a null from get is never unboxed.
                    holder.cb.setChecked(app.ae.hmActionModeTags.containsKey(at.strName) && app.ae.hmActionModeTags.get(at.strName));
                    holder.cb.setTag(at.strName);
                }else{
                    // With no visible checkbox in other modes, onClick is never reached from them.
                    holder.cb.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If binding throws, a blank View is returned so the list still gets a row for this
            // position.
            convertView = new View(actActual);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if(iMode == AdlerDialog.SET_TAGS_FROM_NOTE_ACT){
            String strCheckedTag;
            boolean bCheck;

            strCheckedTag = (String) v.getTag();
            bCheck = ((CheckBox) v).isChecked();

            // Checking appends a new AdlerTag to the note; unchecking removes the tag by name.
            if (bCheck)
                app.anInvasive.listTags.add(new AdlerTag(strCheckedTag));
            else
                app.anInvasive.deleteTag(strCheckedTag);

            // The timestamp is set before save so the stored note carries the update time.
            app.anInvasive.lLastUpdateMillis = System.currentTimeMillis();
            app.anInvasive.save(app);
            // Data is refreshed and the filter cleared before notifyDataSetChanged, so the redraw
            // lists tags from the updated state.
            app.ae.refreshData(true);
            etNewTag.setText("");
            app.ae.strTagsFilter = "";
            notifyDataSetChanged();
            ((NoteActivity)actActual).refreshActivity(-1, false);
        }else{
            if(iMode == AdlerDialog.SET_TAGS_FROM_ACTION_MODE){
                String strCheckedTag;
                boolean bCheck;

                strCheckedTag = (String) v.getTag();
                bCheck = ((CheckBox) v).isChecked();

                // The tag is set or cleared on every selected note first; then setActionModeTags
                // recomputes the map that drives the checked states.
                app.ae.setTagInSelectedNotes(strCheckedTag, bCheck);
                app.ae.setActionModeTags();
                app.ae.refreshData(true);
                etNewTag.setText("");
                app.ae.strTagsFilter = "";
                notifyDataSetChanged();
                ((MainActivity)actActual).refreshActivity(!app.ae.S_bPanelVisible);
            }
        }
    }
}
