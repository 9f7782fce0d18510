/*
 * Builds and reads the XML exchanged as API results, using JDOM. The make methods assemble an
 * API_RESULT root holding VERSION "1.0", RESULT and, depending on the overload, MESSAGE, ERRORCODE
 * or RETURN, then serialize it to a string; makeXMLTree and makeTimeXMLTree build nested LIST
 * elements. Each get method looks up a named child of the given element, trims its text and passes
 * it through spCharDecode before converting it to a string, date, boolean, table or list. Each get
 * method returns null when that child is absent, and all but getListOfTable rethrow any failure as
 * an Exception whose message names the child. The class is stateless and every method is static.
 */
package com.syrovia.in2.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class XMLUtil {

	/**
	 * Shortcut for a failure message: passes "-99" as the error code and, through the next
	 * overload, false as RESULT.
	 */
	public static String makeMessageXML(String message) throws IOException {
		return makeMessageXML(message, "-99");
	}
	
	public static String makeMessageXML(String message, String errorcode) throws IOException {
		return makeMessageXML(false, message, errorcode);
	}
	
	/**
	 * RESULT holds Boolean.toString of the flag, so it is "true" or "false"; MESSAGE and ERRORCODE
	 * are always added, even when their text is null.
	 */
	public static String makeMessageXML(boolean returnFlag, String message, String errorcode) throws IOException {
		
		XMLOutputter xmlout = new XMLOutputter();
		Document write = new Document();
		
		Element element_root 		= new Element("API_RESULT");
		
		Element element_version 		= new Element("VERSION");
		element_version.setText("1.0");
		element_root.addContent(element_version);
		
		Element element_result 		= new Element("RESULT");
		element_result.setText(Boolean.toString(returnFlag));
		element_root.addContent(element_result);
		
		Element element_message 			= new Element("MESSAGE");
		element_message.setText(message);
		element_root.addContent(element_message);
		
		Element element_errorcode 			= new Element("ERRORCODE");
		element_errorcode.setText(errorcode);
		element_root.addContent(element_errorcode);

		write.setRootElement(element_root);

		StringWriter sw = new StringWriter();
		xmlout.output(write,sw);
		return sw.toString();
	}
	
	/**
	 * Writes the caller's string into RESULT as it stands, with no MESSAGE, ERRORCODE or RETURN
	 * element.
	 */
	public static String makeResultXML(String result) throws IOException {
		
		XMLOutputter xmlout = new XMLOutputter();
		Document write = new Document();
		
		Element element_root 		= new Element("API_RESULT");
		
		Element element_version 		= new Element("VERSION");
		element_version.setText("1.0");
		element_root.addContent(element_version);
		
		Element element_result 		= new Element("RESULT");
		element_result.setText(result);
		element_root.addContent(element_result);
		
		write.setRootElement(element_root);

		StringWriter sw = new StringWriter();
		xmlout.output(write,sw);
		return sw.toString();
	}
	
	public static String makeResultXML(boolean bResult, String szMessage, String szReturn) throws IOException {
		
		XMLOutputter xmlout = new XMLOutputter();
        Document write = new Document();
		
		Element element_root 			= new Element("API_RESULT");
		// The root is attached before its children are added; JDOM elements stay mutable after
		// attachment, so this order gives the same output as attaching it last.
		write.setRootElement(element_root);
		
		Element element_version 		= new Element("VERSION");
		element_version.setText("1.0");
		element_root.addContent(element_version);

		Element element_result 			= new Element("RESULT");
		if (bResult == true) 			element_result.setText("true");
		else							element_result.setText("false");
		element_root.addContent(element_result);
		
		// MESSAGE and RETURN are optional: a null argument leaves the element out instead of
		// writing an empty one.
		if (szMessage != null) {
			Element element_return 			= new Element("MESSAGE");
			element_return.setText(szMessage);
			element_root.addContent(element_return);
		}
		
		if (szReturn != null) {
			Element element_return 			= new Element("RETURN");
			element_return.setText(szReturn);
			element_root.addContent(element_return);
		}
		
		StringWriter sw = new StringWriter();
		xmlout.output(write,sw);
		return sw.toString();
	}

    /**
     * Each table entry becomes a child of RETURN named by the key and holding the value, e.g.
     * {ID=7} gives <RETURN><ID>7</ID></RETURN>.
     */
    public static String makeResultXML(String result, Hashtable table) throws IOException {
		
		XMLOutputter xmlout = new XMLOutputter();
        Document write = new Document();
		
		Element element_root 			= new Element("API_RESULT");
		write.setRootElement(element_root);
		
		Element element_version 		= new Element("VERSION");
		element_version.setText("1.0");
		element_root.addContent(element_version);

		Element element_result 			= new Element("RESULT");
		element_result.setText(result);
		element_root.addContent(element_result);
		
		Element element_return 			= new Element("RETURN");
        // Hashtable enumeration order is unspecified, so the order of the RETURN children can
        // differ from insertion order.
        Enumeration		e = table.keys();
        while (e.hasMoreElements()) {
            // Keys and values are cast to String, so any other type throws ClassCastException; a
            // key that is not a legal XML name is rejected by the JDOM Element constructor.
            String 		key = (String)			e.nextElement();
            String		value = (String)		table.get(key);
            
            Element child = new Element(key);
            child.setText(value);
            element_return.addContent(child);
        }
        element_root.addContent(element_return);
        
		StringWriter sw = new StringWriter();
		xmlout.output(write,sw);
		return sw.toString();
	}
	
	/**
	 * Wraps each string of the list in its own LIST child under a LIST root that carries NAME;
	 * getList reads this shape back.
	 */
	public static Element makeXMLTree(LinkedList source_list, String source_name) {
        Element		root;
        int			i;
        
        root = new Element("LIST");
        // A null list yields a bare LIST root without the NAME attribute.
        if (source_list == null) return root;
        
        // JDOM setAttribute returns the element itself, so root still refers to the same element.
        root = root.setAttribute("NAME",source_name);	// top of the tree
        for (i=0;i<source_list.size();i++) {
            String	item = 	(String) 	source_list.get(i);
            Element	list = new Element("LIST");
            list.setText(item);
            root.addContent(list);
        }
        return root;
    }
    
    /**
     * Unlike makeXMLTree there is no null check, so a null list throws NullPointerException at
     * size().
     */
    public static Element makeTimeXMLTree(LinkedList source_list, String source_name) {
        Element		root;
        int			i;
        Date	item;

        root = new Element("LIST");
        root = root.setAttribute("NAME",source_name);	// top of the tree
        for (i=0;i<source_list.size();i++) {
			item = 	(Date) 	source_list.get(i);
            Element	list = new Element("LIST");
            // java.sql.Date.toString prints yyyy-mm-dd and drops the time of day, so a Date at
            // 2:30 PM on a given day is written as that day alone; getDate parses this form back.
            list.setText(new java.sql.Date(item.getTime()).toString());
            root.addContent(list);
        }
        return root;
    }
    
    /**
     * Reads only the first child with the given name. Its text is trimmed, then entity-decoded, so
     * "  a &amp; b " gives "a & b".
     */
    public static String getSingleText(Element root, String childname) throws Exception {
        String		text = null;
        
        try {
            List	list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            text = spCharDecode(((Element)list.get(0)).getTextTrim());
            
        } catch (Exception e) {
            // The rethrown Exception carries only the child name in its message.
            throw new Exception("error in : " + childname);
        }
        return text;
    }
    
    /**
     * Walks two levels: the first name1 child, then the first name2 child inside it; null if
     * either is missing.
     */
    public static String getSingleText(Element root, String name1, String name2) throws Exception {
        String		text = null;
        
        try {
            List	list = root.getChildren(name1);
            if (list.size() == 0) return null;
            
            list = ((Element)list.get(0)).getChildren(name2);
            if (list.size() == 0) return null;
            text = spCharDecode(((Element)list.get(0)).getTextTrim());
            
        } catch (Exception e) {
            // The message names only the outer child, even when the failure occurred at the inner
            // level.
            throw new Exception("error in : " + name1);
        }
        return text;
    }
    
    /**
     * Returns one table per name2 child of the first name1 element. Each table holds that child's
     * KEY, NOTNULL and VALUE attributes when present, plus one entry per grandchild keyed by tag
     * name.
     */
    public static LinkedList<Hashtable<String, String>> getListOfTable(Element root, String name1, String name2) {
        LinkedList<Hashtable<String, String>>		ret_list = new LinkedList<Hashtable<String, String>>();
        int				i;
        
        // No try block here, so exceptions reach the caller unwrapped.
        List			list = root.getChildren(name1);
        if (list.size() == 0) return null;
        
        List		childlist1 = ((Element)list.get(0)).getChildren();
        for (i=0;i<childlist1.size();i++) {
            Element	element1 = (Element) childlist1.get(i);
            String	name = element1.getName();
            // Children with any other tag are skipped rather than rejected.
            if (name.equals(name2) == false) continue;
            
            List  		childlist2 = element1.getChildren();
            Hashtable<String, String>	table = new Hashtable<String, String>();
            String		key = element1.getAttributeValue("KEY");
            if (key != null) table.put("KEY",key);
            String		nullflag = element1.getAttributeValue("NOTNULL");
            if (nullflag != null) table.put("NOTNULL",nullflag);
            String		values = element1.getAttributeValue("VALUE");
            if (values != null) table.put("VALUE",values);
            
            for (int j=0;j<childlist2.size();j++) {
                Element element2 = (Element) childlist2.get(j);
                // Grandchildren are stored after the attributes, so a grandchild named KEY,
                // NOTNULL or VALUE overwrites the attribute of the same name; a repeated tag keeps
                // the last text.
                table.put(element2.getName(), spCharDecode(element2.getTextTrim()));
                
            }
            ret_list.add(table);
        }
                
        return ret_list;
    }
    
    /**
     * Empty text returns null like a missing child; other text must be in the yyyy-[m]m-[d]d form
     * that java.sql.Date.valueOf accepts, e.g. "2000-1-5". Anything else throws
     * IllegalArgumentException, which is rethrown wrapped.
     */
    public static Date getDate(Element root, String childname) throws Exception {
        Date	date = null;
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            String		text = ((Element)list.get(0)).getTextTrim();
            if (text.equals("")==true) return null;
            date = java.sql.Date.valueOf(text);
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return date;
    }
    
    /**
     * Maps the NAME attribute of each LIST child to its decoded text. A repeated NAME keeps the
     * last value; a LIST without NAME gives a null key, which Hashtable rejects with
     * NullPointerException, rethrown wrapped.
     */
    public static Hashtable getTable(Element root, String childname) throws Exception {
        Hashtable	table = new Hashtable();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren("LIST");
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                String name = element.getAttributeValue("NAME");
                String value = spCharDecode(element.getTextTrim());
                table.put(name,value);
            }
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return table;

    }
    
    /**
     * Keys are the tag names of all children of the first match, whatever their tag; a repeated
     * tag keeps the last text.
     */
    public static Hashtable getTagTable(Element root, String childname) throws Exception {
        Hashtable	table = new Hashtable();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren();
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                String name = element.getName();
                String value = spCharDecode(element.getTextTrim());
                table.put(name,value);
            }
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return table;

    }
    
    /**
     * Unlike getTagTable this processes every element named childname, producing one tag-to-text
     * table per element in document order.
     */
    public static LinkedList getList_TagTable(Element root, String childname) throws Exception {
        LinkedList		ret_list = new LinkedList();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            for (int i=0;i<list.size();i++) {
                List		childlist = ((Element)list.get(i)).getChildren();
                Hashtable	table = new Hashtable();
                for (int j=0;j<childlist.size();j++) {
                    Element	element = (Element) childlist.get(j);
                    String name = element.getName();
                    String value = spCharDecode(element.getTextTrim());
                    table.put(name,value);
                }
                ret_list.add(table);
            }
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return ret_list;

    }
    
    /**
     * Expects two LIST levels: each outer LIST child becomes an inner list of the texts of its own
     * LIST children, so <X><LIST><LIST>a</LIST><LIST>b</LIST></LIST></X> gives [[a, b]].
     */
    public static LinkedList getList_List(Element root, String childname) throws Exception {
        LinkedList		ret_list = new LinkedList();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren("LIST");
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                List		childchildlist = element.getChildren("LIST");
                LinkedList	list_elem = new LinkedList();
                for (int j=0;j<childchildlist.size();j++) {
                    Element	child_element = (Element) childchildlist.get(j);
                    String value = spCharDecode(child_element.getTextTrim());
                    list_elem.add(value);
                }
                
                ret_list.add(list_elem);
            }
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return ret_list;

    }
    
    /**
     * Like getTable, but applied to every element named childname, giving one NAME-to-text table
     * per element.
     */
    public static LinkedList getList_Table(Element root, String childname) throws Exception {
        LinkedList		ret_list = new LinkedList();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            for (int i=0;i<list.size();i++) {
                List		childlist = ((Element)list.get(i)).getChildren("LIST");
                Hashtable	table = new Hashtable();
                for (int j=0;j<childlist.size();j++) {
                    Element	element = (Element) childlist.get(j);
                    String name = element.getAttributeValue("NAME");
                    String value = spCharDecode(element.getTextTrim());
                    table.put(name,value);
                }
                ret_list.add(table);
            }
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return ret_list;

    }
    
    /**
     * Groups values by NAME and keeps all of them in document order: LIST children named A, B, A
     * with texts 1, 2, 3 give {A=[1, 3], B=[2]}.
     */
    public static Hashtable getTable_List(Element root, String childname) throws Exception {
        Hashtable	table = new Hashtable();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren("LIST");
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                String name = element.getAttributeValue("NAME");
                String value = spCharDecode(element.getTextTrim());
                if(table.containsKey(name) == false)
                    table.put(name,new LinkedList());
                LinkedList	atomlist=(LinkedList)table.get(name);
                atomlist.add(value);
            }
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return table;

    }
    
    /**
     * Keeps only the last value per NAME, still wrapped in a one-element list. With texts 1, 2, 3
     * under names A, B, A the result is {A=[3], B=[2]}.
     */
    public static Hashtable getTable_LastList(Element root, String childname) throws Exception {
        Hashtable	table = new Hashtable();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren("LIST");
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                String name = element.getAttributeValue("NAME");
                String value = spCharDecode(element.getTextTrim());
                if(table.containsKey(name) == false){
                    LinkedList	innerlist=new LinkedList();
                    // The placeholder makes the add-then-removeFirst step below uniform: the first
                    // value turns ["", "1"] into ["1"], and a later value turns ["1", "3"] into
                    // ["3"], so each list always holds exactly one element.
                    innerlist.add("");
                    table.put(name,innerlist);
                }
                    
                    
                LinkedList	atomlist=(LinkedList)table.get(name);
                atomlist.add(value);
                atomlist.removeFirst();
            }
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return table;

    }
    
    /**
     * Reads back the shape made by makeXMLTree: the decoded text of each LIST child of the first
     * match, in document order.
     */
    public static LinkedList getList(Element root, String childname) throws Exception {
        LinkedList 	result_list = new LinkedList();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren("LIST");
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                String value = spCharDecode(element.getTextTrim());
                result_list.add(value);
            }
            
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return result_list;
    }
    
    /**
     * Same as the two-argument getList, but collects children named subchildname instead of LIST.
     */
    public static LinkedList getList(Element root, String childname, String subchildname) throws Exception {
        LinkedList 	result_list = new LinkedList();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren(subchildname);
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                String value = spCharDecode(element.getTextTrim());
                result_list.add(value);
            }
            
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return result_list;
    }
    
    public static LinkedList getList_Boolean(Element root, String childname) throws Exception {
        LinkedList 	result_list = new LinkedList();
        
        try {
            List		list = root.getChildren(childname);
            if (list.size() == 0) return null;
            
            List		childlist = ((Element)list.get(0)).getChildren("LIST");
            for (int i=0;i<childlist.size();i++) {
                Element	element = (Element) childlist.get(i);
                String s_value = spCharDecode(element.getTextTrim());
                // Boolean.valueOf gives true only for "true" in any letter case; every other text,
                // including an empty one, becomes false rather than an error.
                Boolean b_value = Boolean.valueOf(s_value);
                result_list.add(b_value);
            }
            
        } catch (Exception e) {
            throw new Exception("error in : " + childname);
        }
        return result_list;
    }
    
    /**
     * Replaces each character of Unicode category CONTROL (U+0000 to U+001F and U+007F to U+009F)
     * with a space, except line feed, carriage return and tab; the string keeps its length. A null
     * string throws NullPointerException.
     */
    public static String controlCharEncode(String str) {
        char[]		ch;
        
        ch = str.toCharArray();
        for (int i=0;i<ch.length;i++) {
            if (ch[i] == '\n')	continue;	// LF
            if (ch[i] == '\r')	continue;	// CR
            if (ch[i] == '\t')	continue;	// Tab
            if (Character.getType(ch[i]) == Character.CONTROL) ch[i] = 0x20;
        }
        
        str = new String(ch);
        
        return str;
    }

    /**
     * "&" must be escaped first, or the "&" inside the entities added by the later steps would be
     * escaped again ("<" would end up as "&amp;lt;").
     */
    public static String spCharEncode(String str) {
        str = doReplace(str, "&", "&amp;");
        str = doReplace(str, "<", "&lt;");
        str = doReplace(str, ">", "&gt;");
        str = doReplace(str, "\"", "&quot;");
        
        // This runs after entity escaping, and the spaces it writes are not reverted by
        // spCharDecode, so encoding then decoding gives back the original only when it had no such
        // control characters.
        str = controlCharEncode(str);
        
        return str;
    }

    /**
     * Undoes spCharEncode. "&amp;" must be replaced last, so "&amp;lt;" decodes to the literal
     * "&lt;" and not to "<". Apostrophe entities and numeric character references are left as they
     * are.
     */
    public static String spCharDecode(String str) {
        // Tracing "&amp;lt;": the first three steps find no match, then the last step yields
        // "&lt;". A null string throws NullPointerException in doReplace.
        str = doReplace(str, "&lt;", "<");
        str = doReplace(str, "&gt;", ">");
        str = doReplace(str, "&quot;", "\"");
        str = doReplace(str, "&amp;", "&");

        return str;
    }
    
    /**
     * Replaces every non-overlapping occurrence, scanning left to right. The output is built in a
     * new buffer and the scan resumes after each match, so replacement text is never searched
     * again: "a&b&" with "&" to "&amp;" gives "a&amp;b&amp;".
     */
    public static String doReplace(String sSource, String sToReplace, String sReplaceWith) {
        int	iStart = 0;
        int iPos = 0;
        int	iReplLength = sToReplace.length();
        int	iSourceLength = sSource.length();
        StringBuffer sb = new StringBuffer();
        
        // The iStart bound ends the loop once the last match reaches the end of the source: in the
        // example the second match leaves iStart at 4, equal to the length.
        while( (iStart < iSourceLength) && (iPos = sSource.indexOf(sToReplace, iStart)) > -1 ) {
            if( iPos > iStart ) {
                sb.append( sSource.substring(iStart,iPos) );
            }                    
            sb.append( sReplaceWith );
            iStart = iPos + iReplLength;
        }
        // Copies the text after the last match; an empty source skips both the loop and this step
        // and returns "".
        if( iStart < iSourceLength ) {
            sb.append( sSource.substring(iStart));
        }
        return sb.toString();
    }
}
