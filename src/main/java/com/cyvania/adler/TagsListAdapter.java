/*
 * Backs the tags screen list, where each row shows a tag from app.ae.listTags with its note count
 * and one row at a time can turn into an inline rename editor. The edited row is held in
 * actMain.fragTags.iEditedTagPosition, and strLastFocusedTag keeps that row's name from when
 * editing began. Clicking the edit icon or the name sets both values and calls
 * notifyDataSetChanged, so getView rebinds the row in edit layout. Accepting through the icon or
 * the keyboard's Done/Enter goes through renameTag, and delete opens a confirmation dialog. Rows
 * are recycled through TagHolder, so getView reassigns visibility and listeners on each bind.
 */
package com.cyvania.adler;

import androidx.appcompat.app.AppCompatActivity;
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

import com.cyvania.adler.types.AdlerTag;

public class TagsListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private MainActivity actMain;
    /**
     * renameTag uses this as the old name. It is reset to empty after an accept with a non-empty
     * name.
     */
    String strLastFocusedTag = "";

    public TagsListAdapter(MainActivity act) {
        actMain = act;
        mInflater = (LayoutInflater) actMain.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE);
    }

    public AdlerTag getItem(int position) {
        AdlerTag at;

        // An index outside listTags yields a new empty AdlerTag instead of an exception.
        try {
            at = actMain.app.ae.listTags.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
            at = new AdlerTag();
        }

        return at;
    }

    @Override
    public int getCount() {
        return actMain.app.ae.listTags.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class TagHolder {
        LinearLayout lay;
        EditText etTagName;
        TextView tvTagName;
        TextView tvCounter;
        ImageView ivAccept;
        ImageView ivEdit;
        ImageView ivDelete;
        // The field's watcher, and the name it was filled with for editing.
        TextWatcher twTagName;
        String strEditedName;
    }

    /**
     * With empty input, only the keyboard is hidden and the row stays in edit mode. Any non-empty
     * input closes the editor, but the rename happens only if no global tag already has that name.
     * For example, renaming "work" to an existing "home" changes nothing and simply leaves edit
     * mode.
     */
    void renameTag(TagHolder tg){
        String strTagChanged = tg.etTagName.getText().toString();
        if (strTagChanged.length() > 0){
            if (!actMain.app.ae.hasGlobalTag(strTagChanged)) {
                actMain.app.ae.renameTag(strLastFocusedTag, strTagChanged);
                // The drawer adapter is redrawn only when a rename was actually made.
                actMain.listadapterDrawer.notifyDataSetChanged();
            }

            actMain.fragTags.iEditedTagPosition = -1;
            strLastFocusedTag = "";
            actMain.fragTags.adapterTags.notifyDataSetChanged();
        }
        actMain.hideKeyboard(tg.etTagName);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TagHolder holderTag;
        // The item is read once here; the delete and counter listeners capture this same object.
        final AdlerTag at = getItem(position);

        if (convertView == null) {
            holderTag = new TagHolder();
            convertView = mInflater.inflate(R.layout.fragment_tags_list_element, null);

            holderTag.lay = (LinearLayout) convertView.findViewById(R.id.layTagList);
            holderTag.etTagName = (EditText) convertView.findViewById(R.id.etTagListTagName);
            holderTag.tvTagName = (TextView) convertView.findViewById(R.id.tvTagListTagName);
            holderTag.tvCounter = (TextView) convertView.findViewById(R.id.tvTagListCounter);
            holderTag.ivAccept = (ImageView) convertView.findViewById(R.id.ivTagListAccept);
            holderTag.ivEdit = (ImageView) convertView.findViewById(R.id.ivTagListEdit);
            holderTag.ivDelete = (ImageView) convertView.findViewById(R.id.ivTagListDelete);

            convertView.setTag(holderTag);
        } else {
            holderTag = (TagHolder) convertView.getTag();
        }

        // Final copy of the holder so the anonymous listeners below can use it.
        final TagHolder thFinal = holderTag;

        // Icons
        holderTag.ivAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               renameTag(thFinal);
            }
        });

        holderTag.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this row as edited and remembers its current name as the rename source
                // before the redraw.
                actMain.fragTags.iEditedTagPosition = position;
                strLastFocusedTag = getItem(position).strName;
                actMain.fragTags.adapterTags.notifyDataSetChanged();
            }
        });

        holderTag.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actMain.hideKeyboard(thFinal.etTagName);
                AdlerDialog ad = new AdlerDialog(actMain.app, actMain);
                // Nothing is removed here; the dialog asks for confirmation with the tag's name.
                ad.getDeleteTagConfirmation(at.strName);
            }
        });


        // Counter
        if((at.iNotesCounter <= 0) || (position == actMain.fragTags.iEditedTagPosition))
            holderTag.tvCounter.setVisibility(View.GONE);
        else {
            holderTag.tvCounter.setText(at.iNotesCounter + "");
            holderTag.tvCounter.setVisibility(View.VISIBLE);
            holderTag.tvCounter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the count jumps to this tag's drawer entry, whose position comes
                    // from getDrawerPositionTag.
                    actMain.clickOnDrawerElement(actMain.app.getDrawerPositionTag(false, at.strName));
                }
            });
        }

        // Tag name
        if(position == actMain.fragTags.iEditedTagPosition) {
            holderTag.tvTagName.setVisibility(View.GONE);

            holderTag.etTagName.setVisibility(View.VISIBLE);
            holderTag.etTagName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean bHandled = false;
                    // IME actions can arrive with a null event, so the event is checked before
                    // use. Returning true consumes the Done or Enter key.
                    if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                        renameTag(thFinal);
                        bHandled = true;
                    }
                    return bHandled;
                }
            });
            // The previous watcher is removed first; otherwise each rebind of a recycled row would
            // stack one more watcher on the field.
            if (holderTag.twTagName != null) holderTag.etTagName.removeTextChangedListener(holderTag.twTagName);
            holderTag.etTagName.addTextChangedListener(holderTag.twTagName = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    String strOK = AdlerTag.fix(str);
                    // When fix changes the text, setText replaces it and moves the cursor to the
                    // end. That setText runs this watcher again, and it stops once the text equals
                    // what fix returns.
                    if(!str.equals(strOK)) {
                        str = strOK;
                        thFinal.etTagName.setText(str);
                        thFinal.etTagName.setSelection(thFinal.etTagName.getText().toString().length());
                    }
                }
            });

            // Filling the field runs it through the watcher. It is filled when the row enters edit
            // mode, so a rebind keeps what was typed. Focus and the keyboard are requested on every
            // bind of the edited row.
            if (!at.strName.equals(holderTag.strEditedName)) {
                holderTag.strEditedName = at.strName;
                holderTag.etTagName.setText(at.strName);
                holderTag.etTagName.setSelection(holderTag.etTagName.getText().length());
            }
            holderTag.etTagName.requestFocus();
            actMain.showKeyboard(holderTag.etTagName);

            holderTag.ivDelete.setVisibility(View.VISIBLE);
            holderTag.ivEdit.setVisibility(View.GONE);
            holderTag.ivAccept.setVisibility(View.VISIBLE);
            // The white background marks the edited row; other rows are transparent.
            holderTag.lay.setBackgroundColor(actMain.getResources().getColor(R.color.White));
        }
        else {
            holderTag.tvTagName.setVisibility(View.VISIBLE);
            holderTag.tvTagName.setText(at.strName);
            holderTag.tvTagName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name enters edit mode the same way the edit icon does.
                    actMain.fragTags.iEditedTagPosition = position;
                    strLastFocusedTag = getItem(position).strName;
                    actMain.fragTags.adapterTags.notifyDataSetChanged();
                }
            });

            holderTag.etTagName.setVisibility(View.GONE);
            // Clearing this makes the field refill the next time this holder enters edit mode,
            // even for the same tag name.
            holderTag.strEditedName = null;

            holderTag.ivDelete.setVisibility(View.GONE);
            holderTag.ivEdit.setVisibility(View.VISIBLE);
            holderTag.ivAccept.setVisibility(View.GONE);
            holderTag.lay.setBackgroundColor(actMain.getResources().getColor(R.color.Transparent));
        }

        return convertView;
    }
}
