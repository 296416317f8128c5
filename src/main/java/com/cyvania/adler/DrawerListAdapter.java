/*
 * Feeds a ListView with the rows of either the navigation drawer or the notes widget configuration
 * screen, choosing the host activity and the row list in app.ae by the mode given at construction.
 * Each row's iType selects one of four layouts. getItemViewType reports that same type, so a
 * recycled view always comes back with the matching holder in its tag. Header, item and tag rows
 * are filled from their DrawerListElement, and in drawer mode the background marks the first row
 * and the activity's current drawer position.
 */
package com.cyvania.adler;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.adler.widgets.WidgetYourNotesConfigActivity;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

    public static final int MODE_DRAWER = 1;
    public static final int MODE_WIDGET_CONF = 2;

    /**
     * Only one of the two activity fields is set, depending on iMode; the other stays null.
     */
    MainActivity actMain;
    WidgetYourNotesConfigActivity actWYNC;

    /**
     * Shares the list object held by app.ae instead of copying it, so each call reads whatever
     * that list holds at the time.
     */
    ArrayList<DrawerListElement> listMutable;
    LayoutInflater mInflater;
    AdlerApp app;

    public int iMode = 0;

    /**
     * A mode other than the two constants leaves the activity, app, list and inflater fields null.
     */
    public DrawerListAdapter(AppCompatActivity act, int mode) {

        iMode = mode;

        if (iMode == MODE_DRAWER) {
            actMain = (MainActivity)act;
            app = actMain.app;
            listMutable = app.ae.listDrawer;
            mInflater = (LayoutInflater) actMain.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        else if (iMode == MODE_WIDGET_CONF) {
            actWYNC = (WidgetYourNotesConfigActivity) act;
            app = actWYNC.app;
            listMutable = app.ae.listWidgetConf;
            mInflater = (LayoutInflater) actWYNC.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to the header type when the position lookup throws, so the list still
        // receives a valid type.
        int iType = DrawerListElement.TYPE_HEADER;
        try {
            iType = listMutable.get(position).iType;
        } catch (Exception e) { e.printStackTrace(); }
        return iType;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of DrawerListElement types, 0 to 3, since getItemViewType returns
        // those values directly.
        return 4;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only item and tag rows can be clicked. Headers, the no-tags row and any row whose lookup
        // throws stay disabled.
        boolean bEnabled = false;
        try {
            // In widget configuration mode, the row at the tags position (looked up with true) is
            // also disabled, even though it is an item row.
            if (iMode == MODE_DRAWER)
                bEnabled = listMutable.get(position).iType == DrawerListElement.TYPE_ITEM || listMutable.get(position).iType == DrawerListElement.TYPE_TAG;
            else
                bEnabled = (listMutable.get(position).iType == DrawerListElement.TYPE_ITEM || listMutable.get(position).iType == DrawerListElement.TYPE_TAG) && position != app.getDrawerPositionTags(true);
        } catch (Exception e) { e.printStackTrace(); }
        return bEnabled;
    }

    public int getCount() {
        return listMutable.size();
    }

    public DrawerListElement getItem(int position) {
        return listMutable.get(position);
    }

    public long getItemId(int position) {
        // Row ids are positions, so a row's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        try {

            final DrawerListElement dle = listMutable.get(position);
            HolderHeader holderHeader;
            HolderItem holderItem;
            HolderTag holderTag;

            // Reusing convertView in each branch works because the list only hands back views of
            // the same item view type.
            switch (dle.iType) {

                case DrawerListElement.TYPE_HEADER:

                    if (convertView == null) {
                        holderHeader = new HolderHeader();
                        convertView = mInflater.inflate(R.layout.drawer_header, null);
                        holderHeader.tvTitle = (TextView) convertView.findViewById(R.id.tvDrawerHeaderTitle);
                        holderHeader.tvSubtitle = (TextView) convertView.findViewById(R.id.tvDrawerHeaderSubtitle);
                        holderHeader.tvSubtitle2 = (TextView) convertView.findViewById(R.id.tvDrawerHeaderSubtitle2);
                        convertView.setTag(holderHeader);
                    } else {
                        holderHeader = (HolderHeader) convertView.getTag();
                    }

                    holderHeader.tvTitle.setText(R.string.adler_app_name);
                    // The subtitle shows total memory usage as formatted by app.ae.getMemSize.
                    holderHeader.tvSubtitle.setText(app.getResources().getString(R.string.memory_usage) + ": " + app.ae.getMemSize(app.ae.lMemoryUsage));
                    // The trash line shows only when trash usage is above zero. Otherwise it is
                    // hidden, so a recycled header does not keep an older value.
                    if (app.ae.lMemoryUsageTrash > 0) {
                        holderHeader.tvSubtitle2.setVisibility(View.VISIBLE);
                        holderHeader.tvSubtitle2.setText(app.getResources().getString(R.string.trash) + ": " + app.ae.getMemSize(app.ae.lMemoryUsageTrash));
                    }
                    else
                        holderHeader.tvSubtitle2.setVisibility(View.GONE);

                    break;

                case DrawerListElement.TYPE_ITEM:

                    if (convertView == null) {
                        holderItem = new HolderItem();
                        convertView = mInflater.inflate(R.layout.drawer_item_row, null);
                        holderItem.ivIcon = (ImageView) convertView.findViewById(R.id.ivDrawerRowIcon);
                        holderItem.tvName = (TextView) convertView.findViewById(R.id.tvDrawerRowText);
                        holderItem.tvEdit = (TextView) convertView.findViewById(R.id.tvDrawerRowEdit);
                        holderItem.tvCounter = (TextView) convertView.findViewById(R.id.tvDrawerRowCounter);
                        convertView.setTag(holderItem);
                    } else {
                        holderItem = (HolderItem) convertView.getTag();
                    }

                    holderItem.ivIcon.setImageResource(dle.iIconRes);
                    holderItem.tvName.setText(dle.strName);

                    // A zero or negative counter hides the badge. The explicit GONE branch matters
                    // because a recycled row may still show an earlier count.
                    if (dle.iCounter > 0) {
                        holderItem.tvCounter.setText("" + dle.iCounter);
                        holderItem.tvCounter.setVisibility(View.VISIBLE);
                    }
                    else
                        holderItem.tvCounter.setVisibility(View.GONE);

                    // The edit label appears only on the tags row in drawer mode, so whenever the
                    // label can be visible, the argument passed to getDrawerPositionTags is false.
                    holderItem.tvEdit.setVisibility(position == app.getDrawerPositionTags(iMode == MODE_WIDGET_CONF) && iMode == MODE_DRAWER ? View.VISIBLE : View.GONE);

                    break;

                case DrawerListElement.TYPE_TAG:

                    if (convertView == null) {
                        holderTag = new HolderTag();
                        convertView = mInflater.inflate(R.layout.drawer_tag, null);
                        holderTag.tvName = (TextView) convertView.findViewById(R.id.tvDrawerTagText);
                        holderTag.tvCounter = (TextView) convertView.findViewById(R.id.tvDrawerTagCounter);
                        convertView.setTag(holderTag);
                    } else {
                        holderTag = (HolderTag) convertView.getTag();
                    }

                    holderTag.tvName.setText(dle.strName);

                    if (dle.iCounter > 0) {
                        holderTag.tvCounter.setText("" + dle.iCounter);
                        holderTag.tvCounter.setVisibility(View.VISIBLE);
                    }
                    else
                        holderTag.tvCounter.setVisibility(View.GONE);

                    break;

                // The no-tags row has no data to bind; its empty holder only gives the recycled
                // view a tag.
                case DrawerListElement.TYPE_NO_TAGS:
                    HolderNoTags holderNoTags;
                    if (convertView == null) {
                        holderNoTags = new HolderNoTags();
                        convertView = mInflater.inflate(R.layout.drawer_no_tags, null);
                        convertView.setTag(holderNoTags);
                    } else {
                        holderNoTags = (HolderNoTags) convertView.getTag();
                    }
                    break;
            }

            // The background is set on every call because recycled views keep their old color. In
            // drawer mode row 0 is blue, the row equal to actMain.iDrawerPositionCur is
            // highlighted and all others are transparent. In widget mode every row is transparent.
            if (iMode == MODE_DRAWER)
                if (position == 0)
                    convertView.setBackgroundColor(app.getColorCompat(R.color.AdlerBlue));
                else if (actMain.iDrawerPositionCur == position)
                    convertView.setBackgroundColor(app.getColorCompat(R.color.SelectedDrawerPosBG));
                else
                    convertView.setBackgroundColor(app.getColorCompat(R.color.Transparent));
            else
                convertView.setBackgroundColor(app.getColorCompat(R.color.Transparent));

        } catch (Exception e) {
            // On any failure an empty View is returned, so the list can still lay out the row.
            e.printStackTrace();
            convertView = new View(app);
        }
        return convertView;
    }

    /**
     * Each holder caches the findViewById results for its layout and is kept in the row's tag.
     */
    static class HolderHeader {
        TextView tvTitle;
        TextView tvSubtitle;
        TextView tvSubtitle2;
    }

    static class HolderItem {
        ImageView ivIcon;
        TextView tvName;
        TextView tvEdit;
        TextView tvCounter;
    }

    static class HolderTag {
        TextView tvName;
        TextView tvCounter;
    }

    static class HolderNoTags {
    }
}
