/*
 * Parses an XML file with a pull parser into a flat list of SaTag objects, leaving out the root.
 * Each element is also linked into its parent's listSubTags. A stack of open elements supplies the
 * parent at each start tag. Text gathered between events is kept only for elements without
 * children. Any exception, a missing file included, yields null.
 */
package com.cyvania.kernel.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads an XML file written by SaWriter. Every element below the root comes back in document
 * order, nested ones right after their parent, each with its own text and attributes.
 */
public class SaParser {

    /**
     * null when the file is missing or not well-formed XML.
     */
    public static ArrayList<SaTag> get(File f) {
        try (InputStream in = new FileInputStream(f)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");

            ArrayList<SaTag> list = new ArrayList<SaTag>();
            ArrayList<SaTag> open = new ArrayList<SaTag>();
            StringBuilder text = new StringBuilder();
            // Depth 1 is the root, which is walked but never turned into an SaTag.
            int depth = 0;

            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    depth++;
                    if (depth > 1) {
                        SaTag tag = new SaTag(parser.getName(), "");
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            // The map is created only for an element that has attributes, so
                            // hmAttribs stays null otherwise.
                            if (tag.hmAttribs == null)
                                tag.hmAttribs = new java.util.HashMap<String, String>();
                            tag.hmAttribs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        // Empty only for elements directly under the root, which get no parent
                        // link.
                        if (!open.isEmpty()) {
                            SaTag parent = open.get(open.size() - 1);
                            if (parent.listSubTags == null)
                                parent.listSubTags = new ArrayList<SaTag>();
                            parent.listSubTags.add(tag);
                        }
                        list.add(tag);
                        open.add(tag);
                    }
                    // Clearing here and at every end tag means an end tag sees only the text since
                    // the last tag, i.e. a leaf's own content.
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    // Text can arrive in several events, so it is appended.
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (depth > 1) {
                        SaTag tag = open.remove(open.size() - 1);
                        // Elements with children keep the empty text given by the constructor.
                        if (tag.listSubTags == null)
                            tag.strText = text.toString();
                    }
                    text.setLength(0);
                    depth--;
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
