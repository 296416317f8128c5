/*
 * Writes an SaTag list as UTF-8 XML under one root element, overwriting the file. The recursive
 * write emits each element's attributes, then either its children or its text. SaParser reads this
 * back, apart from the root.
 */
package com.cyvania.kernel.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Writes a list of elements, with their nested lists and attributes, under one root element.
 */
public class SaWriter {

    public static void write(String root, ArrayList<SaTag> list, File f) throws Exception {
        // false makes the stream truncate an existing file instead of appending.
        try (OutputStream out = new FileOutputStream(f, false)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, root);
            for (SaTag tag : list)
                write(serializer, tag);
            serializer.endTag(null, root);
            serializer.endDocument();
            serializer.flush();
        }
    }

    static void write(XmlSerializer serializer, SaTag tag) throws Exception {
        serializer.startTag(null, tag.strTag);
        if (tag.hmAttribs != null) {
            // Attributes come out in HashMap iteration order, which has no fixed sequence.
            for (Map.Entry<String, String> attrib : tag.hmAttribs.entrySet())
                serializer.attribute(null, attrib.getKey(), attrib.getValue());
        }
        // An element with children writes no text, so any strText it holds is dropped; SaParser
        // likewise keeps text only on leaves.
        if (tag.listSubTags != null) {
            for (SaTag sub : tag.listSubTags)
                write(serializer, sub);
        } else if (tag.strText != null) {
            serializer.text(tag.strText);
        }
        serializer.endTag(null, tag.strTag);
    }
}
