package com.cyvania.kernel.xml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One XML element: its name, its text, its attributes and the elements nested in it.
 */
public class SaTag {
    public String strTag = "";
    public String strText = "";
    public HashMap<String, String> hmAttribs = null;
    public ArrayList<SaTag> listSubTags = null;

    public SaTag() {
    }

    public SaTag(String tag, String text) {
        strTag = tag;
        strText = text;
    }

    /**
     * "" when the attribute is missing.
     */
    public String getAttribVal(String name) {
        if (hmAttribs == null || !hmAttribs.containsKey(name))
            return "";
        return hmAttribs.get(name);
    }
}
