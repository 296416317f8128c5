/*
 * Holds a tag's name and a count of notes, with a normaliser that strips whitespace and a
 * conversion to an XML SaTag.
 */
package com.cyvania.adler.types;

import com.cyvania.kernel.xml.SaTag;

public class AdlerTag {
    public String strName = "";
    public int iNotesCounter = 0;

    public AdlerTag()
    {
    }

    public AdlerTag(String strNameIn)
    {
        strName = strNameIn;
    }

    public AdlerTag(String strNameIn, int iCounterIn)
    {
        strName = strNameIn;
        iNotesCounter = iCounterIn;
    }

    public static String fix(String strTagIn)
    {
        // Removes every run of whitespace, so "my tag " becomes "mytag"; null gives an empty
        // string.
        if(strTagIn != null)
            return strTagIn.replaceAll("\\s+","");
        else
            return "";
    }

    public SaTag getSaTag()
    {
        try
        {
            // A tg element with the raw name as its text and no attributes.
            SaTag tgTagName = new SaTag();
            tgTagName.strTag = "tg";
            tgTagName.strText = strName;
           return tgTagName;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
