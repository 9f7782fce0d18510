/*
 * Builds and reads small XML documents with JDOM. The make methods assemble an API_RESULT root
 * holding VERSION "1.0", a RESULT and sometimes a MESSAGE or RETURN element, then serialize it to
 * a string with XMLOutputter; makeXMLTree and makeTimeXMLTree build nested LIST elements instead.
 * The get methods take the first child of a root with a given name (some take every such child)
 * and turn its children into strings, Hashtables, LinkedLists, Dates or Booleans, passing each
 * text through spCharDecode, which reverses the entity escaping of spCharEncode by way of
 * doReplace. Apart from the constructor and the empty jbInit, every method is static, and no state
 * is shared between calls.
 */
package com.syrovia.in2.dicsearcher.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class XMLUtil
{
    /**
     * Calls the empty jbInit and only prints an exception rather than rethrowing it, so
     * construction never fails.
     */
    public XMLUtil()
    {
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Error reply: RESULT is always the literal "false", and the caller's text goes into a MESSAGE
     * element rather than RETURN.
     */
    static public String makeMessageXML(String message)
        throws IOException
    {
        XMLOutputter xmlout = new XMLOutputter();
        Document write = new Document();
        Element element_root = new Element("API_RESULT");
        Element element_version = new Element("VERSION");
        element_version.setText("1.0");
        element_root.addContent(element_version);
        Element element_result = new Element("RESULT");
        element_result.setText("false");
        element_root.addContent(element_result);
        Element element_message = new Element("MESSAGE");
        element_message.setText(message);
        element_root.addContent(element_message);
        // The root is attached after its children here, while the overloads below attach it first;
        // the serialized output is the same either way.
        write.setRootElement(element_root);
        StringWriter sw = new StringWriter();
        // XMLOutputter escapes markup characters in element text itself, so callers pass plain
        // text and not pre-escaped strings.
        xmlout.output(write, sw);
        return sw.toString();
    }

    /**
     * Only VERSION and RESULT are written; the result string goes out as given, so any text (not
     * just true or false) can appear.
     */
    static public String makeResultXML(String result)
        throws IOException
    {
        XMLOutputter xmlout = new XMLOutputter();
        Document write = new Document();
        Element element_root = new Element("API_RESULT");
        Element element_version = new Element("VERSION");
        element_version.setText("1.0");
        element_root.addContent(element_version);
        Element element_result = new Element("RESULT");
        element_result.setText(result);
        element_root.addContent(element_result);
        write.setRootElement(element_root);
        StringWriter sw = new StringWriter();
        xmlout.output(write, sw);
        return sw.toString();
    }

    /**
     * Maps the boolean to "true" or "false" in RESULT and puts msg in a RETURN element, e.g.
     * (true, "ok") gives RESULT true and RETURN ok.
     */
    static public String makeResultXML(boolean result, String msg)
        throws IOException
    {
        XMLOutputter xmlout = new XMLOutputter();
        Document write = new Document();
        Element element_root = new Element("API_RESULT");
        write.setRootElement(element_root);
        Element element_version = new Element("VERSION");
        element_version.setText("1.0");
        element_root.addContent(element_version);
        Element element_result = new Element("RESULT");
        String resultString;
        if (result)
        {
            resultString = "true";
        }
        else
        {
            resultString = "false";
        }
        element_result.setText(resultString);
        element_root.addContent(element_result);
        Element element_return = new Element("RETURN");
        element_return.setText(msg);
        element_root.addContent(element_return);
        StringWriter sw = new StringWriter();
        xmlout.output(write, sw);
        return sw.toString();
    }

    /**
     * Each table entry becomes a child of RETURN, named by its key and holding its value as text.
     * Keys and values are cast to String, so other types fail with ClassCastException, and JDOM
     * rejects a key that is not a valid XML element name.
     */
    static public String makeResultXML(String result, Hashtable table)
        throws IOException
    {
        XMLOutputter xmlout = new XMLOutputter();
        Document write = new Document();
        Element element_root = new Element("API_RESULT");
        write.setRootElement(element_root);
        Element element_version = new Element("VERSION");
        element_version.setText("1.0");
        element_root.addContent(element_version);
        Element element_result = new Element("RESULT");
        element_result.setText(result);
        element_root.addContent(element_result);
        Element element_return = new Element("RETURN");
        // Children appear in Hashtable enumeration order, which is not the order the entries were
        // inserted.
        for (Enumeration enumer = table.keys(); enumer.hasMoreElements(); )
        {
            String key = (String)enumer.nextElement();
            String value = (String)table.get(key);
            Element child = new Element(key);
            child.setText(value);
            element_return.addContent(child);
        }
        element_root.addContent(element_return);
        StringWriter sw = new StringWriter();
        xmlout.output(write, sw);
        return sw.toString();
    }

    /**
     * Wraps each String item in its own LIST element under a LIST root that carries NAME; e.g.
     * ["a","b"] with name "X" gives LIST NAME=X holding LIST a and LIST b. This is the nesting
     * getList and getList(root, name, "LIST") read back.
     */
    static public Element makeXMLTree(LinkedList source_list, String source_name)
    {
        Element root = new Element("LIST");
        // A null list yields a bare LIST with no NAME attribute instead of failing.
        if (source_list == null) return root;

        // setAttribute returns the same element, so the reassignment keeps root unchanged.
        root = root.setAttribute("NAME", source_name);

        for (int i=0; i<source_list.size(); ++i)
        {
            String item = (String)(source_list.get(i));

            Element list = new Element("LIST");
            list.setText(item);
            root.addContent(list);
        }

        return root;
    }

    /**
     * Same shape as makeXMLTree but for Date items; there is no null check here, so a null list
     * fails at size().
     */
    static public Element makeTimeXMLTree(LinkedList source_list, String source_name)
    {
        Element root = new Element("LIST");
        root = root.setAttribute("NAME", source_name);

        for (int i=0; i<source_list.size(); ++i)
        {
            Date item = (Date)(source_list.get(i));

            Element list = new Element("LIST");
            // Converting through java.sql.Date prints only the calendar date as yyyy-mm-dd and
            // drops the time of day; getDate parses this form back with java.sql.Date.valueOf.
            list.setText((new java.sql.Date(item.getTime())).toString());
            root.addContent(list);
        }

        return root;
    }

    /**
     * Returns the trimmed, decoded text of the first child named childname, or null when there is
     * none. Any failure, such as a null root, is replaced by a plain Exception naming the child,
     * and the original cause is discarded.
     */
    static public String getSingleText(Element root, String childname) throws Exception
    {
        String text = null;
        try
        {
            List list = root.getChildren(childname);
            if (list.size()==0) return null;
            text = spCharDecode(((Element)(list.get(0))).getTextTrim());
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }

        return text;
    }

    /**
     * Follows a two-step path, first name1 then name2 under it, using the first match at each
     * step; null if either step finds nothing.
     */
    static public String getSingleText(Element root, String name1, String name2) throws Exception
    {
        String text = null;

        try
        {
            List list_1 = root.getChildren(name1);
            if (list_1.size() == 0) return null;
            List list_2 = ((Element)(list_1.get(0))).getChildren(name2);
            if (list_2.size() == 0) return null;

            text = spCharDecode(((Element)(list_2.get(0))).getTextTrim());
        }
        catch (Exception e)
        {
            // The message names only name1, even when the failure happened at the name2 step.
            throw (new Exception("error in : " + name1));
        }

        return text;
    }


    /**
     * Unlike the other readers this has no try block, so runtime exceptions reach the caller
     * unchanged; it still returns null when name1 is absent.
     */
    static public LinkedList getListOfTable(Element root, String name1, String name2)
    {
        LinkedList ret_list = new LinkedList();

        List list_1 = root.getChildren(name1);
        if (list_1.size() == 0) return null;

        List childlist1 = ((Element)(list_1.get(0))).getChildren();
        for (int i=0; i<childlist1.size(); ++i)
        {
            Element element1 = (Element)(childlist1.get(i));
            String name = element1.getName();
            // Only children named name2 become rows; siblings with other names are skipped, so the
            // result may be an empty list.
            if (!name.equals(name2)) continue;

            List childlist2 = element1.getChildren();
            Hashtable table = new Hashtable();

            String key = element1.getAttributeValue("KEY");
            // The KEY attribute is stored first, so a child element that is itself named KEY
            // overwrites it in the loop below.
            if (key != null) table.put("KEY", key);

            for (int j=0; j<childlist2.size(); ++j)
            {
                Element element2 = (Element)(childlist2.get(j));
                table.put(element2.getName(), spCharDecode(element2.getTextTrim()));
            }
            ret_list.add(table);
        }

        return ret_list;
    }

    /**
     * Reads a date written as yyyy-mm-dd. Missing child or empty text gives null; text that
     * java.sql.Date.valueOf cannot parse raises IllegalArgumentException, which is rethrown as an
     * Exception naming the child.
     */
    static public Date getDate(Element root, String childname) throws Exception
    {
        Date date = null;
        try
        {
            List list = root.getChildren(childname);
            if (list.size()==0) return null;
            String text = ((Element)(list.get(0))).getTextTrim();
            if (text.equals("")) return null;
            date = java.sql.Date.valueOf(text);
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }

        return date;
    }

    /**
     * Maps the NAME attribute of each LIST child to its decoded text. Duplicate names keep the
     * last value, and a LIST without NAME gives a null key, which Hashtable rejects with
     * NullPointerException, surfacing as the wrapped Exception.
     */
    static public Hashtable getTable(Element root, String childname) throws Exception
    {
        Hashtable table = new Hashtable();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren("LIST");
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String name = element.getAttributeValue("NAME");
                String value = spCharDecode(element.getTextTrim());
                table.put(name, value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return table;
    }

    /**
     * Keys come from the child tag names instead of a NAME attribute, and all child tags are read,
     * not only LIST; repeated tags keep the last value.
     */
    static public Hashtable getTagTable(Element root, String childname) throws Exception
    {
        Hashtable table = new Hashtable();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren();
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String name = element.getName();
                String value = spCharDecode(element.getTextTrim());
                table.put(name, value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return table;
    }

    /**
     * Reads the same data as the two-argument getTagTable but returns a HashMap; the int argument
     * is not read and only selects this overload.
     */
    static public HashMap getTagTable(Element root, String childname, int tag) throws Exception
    {
        HashMap map = new HashMap();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren();
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String name = element.getName();
                String value = spCharDecode(element.getTextTrim());
                map.put(name, value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return map;
    }

    /**
     * Unlike most readers this walks every child named childname, not just the first, producing
     * one tag-to-text Hashtable per occurrence in document order.
     */
    static public LinkedList getList_TagTable(Element root, String childname) throws Exception
    {
        LinkedList ret_list = new LinkedList();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            for (int i=0; i<list.size(); ++i)
            {
                List childlist = ((Element)(list.get(i))).getChildren();
                Hashtable table = new Hashtable();
                for (int j=0; j<childlist.size(); ++j)
                {
                    Element element = (Element)(childlist.get(j));
                    String name = element.getName();
                    String value = spCharDecode(element.getTextTrim());
                    table.put(name, value);
                }
                ret_list.add(table);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return ret_list;
    }

    /**
     * Reads two levels of LIST nesting into a list of lists of strings; non-LIST children at
     * either level are ignored, and an outer LIST with no inner LIST gives an empty inner list.
     */
    static public LinkedList getList_List(Element root, String childname) throws Exception
    {
        LinkedList ret_list = new LinkedList();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren("LIST");
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                List childchildlist = element.getChildren("LIST");
                LinkedList list_elem = new LinkedList();
                for (int j=0; j<childchildlist.size(); ++j)
                {
                    Element child_element = (Element)(childchildlist.get(j));
                    String value = spCharDecode(child_element.getTextTrim());
                    list_elem.add(value);
                }
                ret_list.add(list_elem);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return ret_list;
    }

    /**
     * One Hashtable per childname element, each mapping the NAME attribute of its LIST children to
     * their text; the same null-key and last-wins rules as getTable apply.
     */
    static public LinkedList getList_Table(Element root, String childname) throws Exception
    {
        LinkedList ret_list = new LinkedList();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            for (int i=0; i<list.size(); ++i)
            {
                List childlist = ((Element)(list.get(i))).getChildren("LIST");
                Hashtable table = new Hashtable();
                for (int j=0; j<childlist.size(); ++j)
                {
                    Element element = (Element)(childlist.get(j));
                    String name = element.getAttributeValue("NAME");
                    String value = spCharDecode(element.getTextTrim());
                    table.put(name, value);
                }
                ret_list.add(table);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return ret_list;
    }

    /**
     * Groups values by NAME, keeping every value in document order; e.g. LIST entries a=x, b=y,
     * a=z give a mapped to [x, z] and b to [y].
     */
    static public Hashtable getTable_List(Element root, String childname) throws Exception
    {
        Hashtable table = new Hashtable();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren("LIST");
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String name = element.getAttributeValue("NAME");
                String value = spCharDecode(element.getTextTrim());

                if (!table.containsKey(name))
                {
                    table.put(name, new LinkedList());
                }
                LinkedList atomlist = (LinkedList)table.get(name);
                atomlist.add(value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return table;
    }

    // Each name maps to a one-element list holding the last value seen for it
    static public Hashtable getTable_LastList(Element root, String childname) throws Exception
    {
        Hashtable table = new Hashtable();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren("LIST");
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String name = element.getAttributeValue("NAME");
                String value = spCharDecode(element.getTextTrim());

                if (!table.containsKey(name))
                {
                    // The placeholder lets the add-then-removeFirst pair below keep each list at
                    // exactly one element: the first a=x goes [""] to ["", x] to [x], and a later
                    // a=z goes [x, z] to [z].
                    LinkedList innerlist = new LinkedList();
                    innerlist.add("");
                    table.put(name, innerlist);
                }
                LinkedList atomlist = (LinkedList)table.get(name);
                atomlist.add(value);
                atomlist.removeFirst();
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return table;
    }

    /**
     * Collects the decoded text of each LIST child of the first childname element, matching the
     * nesting makeXMLTree produces.
     */
    static public LinkedList getList(Element root, String childname) throws Exception
    {
        LinkedList result_list = new LinkedList();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren("LIST");
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String value = spCharDecode(element.getTextTrim());
                result_list.add(value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return result_list;
    }

    /**
     * Places each value at the index given by its lowercase no attribute. LinkedList.add(index,
     * value) requires 0 <= index <= current size, so no values must arrive in an order that never
     * skips ahead: 0,1,2 works, but 1 before 0 throws IndexOutOfBoundsException, and a missing or
     * non-numeric no fails in parseInt; both are rethrown as the wrapped Exception.
     */
    static public LinkedList getOrderedList(Element root, String childname, String subchildname)
            throws Exception
    {
        LinkedList result_list = new LinkedList();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren(subchildname);
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String no = element.getAttributeValue("no");
                String value = spCharDecode(element.getTextTrim());
                // Inserting at an index already in use shifts later values right, so duplicate
                // numbers put the later element before the earlier one.
                result_list.add(Integer.parseInt(no), value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return result_list;
    }

    /**
     * Same as getList(root, childname) but with a caller-chosen child tag in place of LIST.
     */
    static public LinkedList getList(Element root, String childname, String subchildname)
            throws Exception
    {
        LinkedList result_list = new LinkedList();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren(subchildname);
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String value = spCharDecode(element.getTextTrim());
                result_list.add(value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return result_list;
    }

    static public LinkedList getList_Boolean(Element root, String childname) throws Exception
    {
        LinkedList result_list = new LinkedList();
        try
        {
            List list = root.getChildren(childname);
            if (list.size() == 0) return null;
            List childlist = ((Element)(list.get(0))).getChildren("LIST");
            for (int i=0; i<childlist.size(); ++i)
            {
                Element element = (Element)(childlist.get(i));
                String s_value = spCharDecode(element.getTextTrim());
                // Boolean.valueOf gives true only for "true" in any letter case; every other text,
                // including empty, becomes false without raising an error.
                Boolean b_value = Boolean.valueOf(s_value);
                result_list.add(b_value);
            }
        }
        catch (Exception e)
        {
            throw (new Exception("error in : " + childname));
        }
        return result_list;
    }

    // Replaces control characters (Character.CONTROL) with spaces
    static public String controlCharEncode(String str)
    {
        // Tab, newline and carriage return are also of type CONTROL, so they become spaces too;
        // the string length never changes.
        char[] ch = str.toCharArray();
        for (int i = 0; i < ch.length; i++)
        {
            if (Character.getType(ch[i]) == Character.CONTROL)
            {
                ch[i] = ' ';
            }
        }
        return new String(ch);
    }

    /**
     * Decoding the result with spCharDecode restores the input except for control characters,
     * which stay as spaces. Apostrophes are not escaped.
     */
    static public String spCharEncode(String str)
    {
        // Ampersands must be escaped first. Otherwise the entities added by the later steps would
        // be escaped again, turning "<" into "&amp;lt;".
        str = doReplace(str, "&", "&amp;");
        str = doReplace(str, "<", "&lt;");
        str = doReplace(str, ">", "&gt;");
        str = doReplace(str, "\"", "&quot;");
        // Runs after escaping because the entities added above contain no control characters, so
        // the order of these two steps does not change the output.
        str = controlCharEncode(str);
        return str;
    }

    /**
     * Reverses only the four entities spCharEncode writes; numeric references and &apos; pass
     * through unchanged. The readers apply this to text JDOM has already unescaped while parsing,
     * so it removes a second layer of escaping.
     */
    static public String spCharDecode(String str)
    {
        str = doReplace(str, "&lt;", "<");
        str = doReplace(str, "&gt;", ">");
        str = doReplace(str, "&quot;", "\"");
        // Decoding &amp; last keeps escaped entities literal, so "&amp;lt;" becomes "&lt;" and not
        // "<". Moving this step earlier would decode twice.
        str = doReplace(str, "&amp;", "&");
        return str;
    }

    /**
     * Replaces every non-overlapping occurrence of sToReplace, scanning left to right. sToReplace
     * must be non-empty: an empty pattern matches at iStart with length zero, so the scan position
     * would never advance. An empty source returns an empty string.
     */
    static public String doReplace(String sSource, String sToReplace, String sReplaceWith)
    {
        int iStart = 0;
        int iPos = 0;
        int iReplLength = sToReplace.length();
        int iSourceLength = sSource.length();

        StringBuffer sb = new StringBuffer();
        // Stopping once iStart reaches the end avoids one more indexOf call when a match ends
        // exactly at the end of the source.
        while ((iStart < iSourceLength) && ((iPos = sSource.indexOf(sToReplace, iStart)) > -1))
        {
            // Copies the text between the previous match and this one; adjacent matches leave
            // nothing to copy.
            if (iPos > iStart)
            {
                sb.append(sSource.substring(iStart, iPos));
            }
            sb.append(sReplaceWith);
            // The scan resumes after the match in the source, so matches never overlap and
            // inserted text is never scanned again. For example, replacing "&" with "&amp;" in
            // "a&b&" gives "a&amp;b&amp;".
            iStart = iPos + iReplLength;
        }
        // Appends the text after the last match, or the whole source when nothing matched.
        if (iStart < iSourceLength)
        {
            sb.append(sSource.substring(iStart));
        }
        return sb.toString();
    }

    /**
     * Empty initializer; the constructor is its only caller.
     */
    private void jbInit() throws Exception
    {
    }
}
