/*
 * Holds one checklist entry, a name and a finished flag, and converts it to an XML SaTag for
 * saving.
 */
package com.cyvania.adler.types;

import com.cyvania.kernel.xml.SaTag;

import java.util.HashMap;

public class AdlerNoteToDo {
    public boolean bFinished    = false;
    public String strName       = "";

    public AdlerNoteToDo()
    {
    }

    public AdlerNoteToDo(String strNameIn)
    {
        strName = strNameIn;
    }
    public AdlerNoteToDo(String strNameIn, boolean bFinishedIn)
    {
        strName = strNameIn;
        bFinished = bFinishedIn;
    }

    /**
     * Builds a ti element whose text is the name passed through AdlerNote.prepStringForXML and
     * whose f attribute is 1 when finished and 0 otherwise; it returns null only if building
     * fails.
     */
    public SaTag getSaTag()
    {
        try
        {
            SaTag tg = new SaTag();
            tg.strTag = "ti";
            tg.strText = AdlerNote.prepStringForXML(strName);
            tg.hmAttribs = new HashMap();
            tg.hmAttribs.put("f", bFinished ? "1" : "0");
            return tg;
        } catch (Exception e) {
                e.printStackTrace();
        }
        return null;
    }

}
