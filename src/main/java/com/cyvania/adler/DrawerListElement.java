/*
 * Plain data for one drawer or widget-configuration row. Its TYPE_ constant picks the layout in
 * DrawerListAdapter, and the constructor fills in the icon resource, label and counter.
 */
package com.cyvania.adler;

public class DrawerListElement {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_TAG = 2;
    public static final int TYPE_NO_TAGS = 3;

    public int iType = TYPE_HEADER;
    public int iIconRes = 0;
    public String strName = "";
    public int iCounter = 0;

    public DrawerListElement(int type, int icon, String name, int counter) {
        iType = type;
        iIconRes = icon;
        strName = name;
        iCounter = counter;
    }
}
