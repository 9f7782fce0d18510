/*
 * Parses an XML request into a source text and a list of tagging instances. The root's TEXT child
 * becomes the text, and each child of INSTANCES becomes one Instance built from its own child
 * elements. Known tag names set the matching option. The trimmed text of any other child is added,
 * in document order, to that instance's returnFields.
 */
package com.syrovia.in2.dicsearcher.net;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class DictionaryTaggerRequest extends DefaultRequest {
    private String m_sourceText = null;
    private ArrayList<Instance> m_instances = new ArrayList<Instance>();

    /**
     * The defaults hold when a tag is absent: ignore case, ignore space and longest match on,
     * sub-match off, minimum length 0.
     */
    public class Instance {
        public String name = null;

        public boolean bIgnoreCase = true;

        public boolean bIgnoreSpace = true;

        public boolean bLongestMatch = true;

        public boolean bSubMatch = false;

        public int minLength = 0;

        public String[] returnFields = null;
    }

    public void parseRequestXML(String requestXML) {
        SAXBuilder builder = new SAXBuilder();
        // 외부 엔티티 및 외부 DTD를 읽지 않는다.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // Without these settings the parser could fetch external entities or a DTD named in the
        // request text.
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = null;
        try {
            document = builder.build(new StringReader(requestXML));
        } catch (JDOMException e) {
            e.printStackTrace();
            // On malformed input the error is printed and the earlier text and instances stay as
            // they were.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Element element = document.getRootElement();

        m_sourceText = element.getChildText("TEXT");
        element = element.getChild("INSTANCES");
        List list = element.getChildren();

        Element e = null;
        List<String> returnFields = new ArrayList<String>();
        for( int i = 0; i < list.size(); i++ ) {
            // The list is shared across loop passes and cleared for each instance. This works
            // because toArray copies its contents into a new array.
            returnFields.clear();
            Instance instance = new Instance();
            List childlist = ((Element)list.get(i)).getChildren();
            for(int j=0; j<childlist.size(); j++)
            {
                e = (Element)childlist.get(j);
                String name = e.getName();
                if( name.equals("INSTANCE") ) {
                    instance.name = e.getTextTrim();
                }
                else if( name.equals("IGNORE_CASE")) {
                    // Only "true", in any letter case, gives true, so "yes" or "1" turns the
                    // option off even where the default is true.
                    instance.bIgnoreCase = Boolean.parseBoolean(e.getTextTrim());
                }
                else if( name.equals("IGNORE_SPACE"))
                {

                    instance.bIgnoreSpace = Boolean.parseBoolean(e.getTextTrim());
                }
                else if( name.equals("LONGEST_MATCH"))
                {
                    instance.bLongestMatch = Boolean.parseBoolean(e.getTextTrim());
                }
                else if( name.equals("SUB_MATCH"))
                {
                    instance.bSubMatch = Boolean.parseBoolean(e.getTextTrim());
                }
                else if( name.equals("MIN_LENGTH"))
                {
                    // Non-numeric text throws NumberFormatException out of parseRequestXML.
                    instance.minLength = Integer.parseInt(e.getTextTrim());
                }
                else {
                    // The element name is ignored here; an unknown tag <F>title</F> adds "title".
                    returnFields.add(e.getTextTrim());
                }
            }

            instance.returnFields = returnFields.toArray(new String[returnFields.size()]);

            // The list is never cleared, so each call to parseRequestXML appends to the instances
            // from earlier calls.
            m_instances.add(instance);

        }
    }

    public String getText() {
        return m_sourceText;
    }

    public ArrayList<Instance> getInstances()
    {
        // This is the live list, not a copy.
        return m_instances;
    }
}
