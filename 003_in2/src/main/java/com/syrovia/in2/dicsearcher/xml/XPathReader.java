/*
 * Parses one XML document into a JDOM tree when constructed and then answers XPath queries against
 * it, returning element text, attribute values, booleans, ints, grids or maps. Each constructor
 * builds the tree with a builder that skips external entities and DTDs and stores it in the
 * document field, which every query method reads. Most single-value lookups append "/text()" or
 * "/@name" to a normalized path and return a default when nothing matches or the path cannot be
 * evaluated. Bulk lookups return empty arrays or lists on failure instead of throwing.
 */
package com.syrovia.in2.dicsearcher.xml;

import com.syrovia.in2.dicsearcher.util.Bool;
import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
*
* <pre>
* XML 파일 읽기를 쉽게 만들어주는 클래스.
* [XPath 문법 사용]
*  - 메서드 형태로 XPath 를 이용해서 쿼리할때는 이 메서드를 호출할때 경로를 지정. (사용가능)
* [XPath 경로 조건 1.] 상대/절대 경로 지원.
* [XPath 경로 조건 2.] text 구하는 것과 attr 구하는것을 나누어서 구현.
*  - text: getText()메서드
*  - attr: getAttr()메서드
* </pre>
*
*/
public class XPathReader {
	/**
	 * Checks existence and file type first, so a bad argument fails with IllegalArgumentException
	 * before any stream is opened; parse and read errors are wrapped in RuntimeException with the
	 * absolute path.
	 */
	public XPathReader(File xmlFile) {
		if (xmlFile == null) {
			throw new IllegalArgumentException("File 객체가 넘어오지 않았습니다.");
		}
		if (!xmlFile.exists()) {
			throw new IllegalArgumentException("파일을 찾을 수 없습니다: " + xmlFile.getAbsolutePath());
		}
		if (!xmlFile.isFile()) {
			throw new IllegalArgumentException("파일이 아닙니다: " + xmlFile.getAbsolutePath());
		}
		// try-with-resources closes the stream after parsing; FileNotFoundException is caught
		// before IOException because it is a subclass and would otherwise be unreachable.
		try (InputStream is = new FileInputStream(xmlFile)) {
			this.init(is);
		} catch (FileNotFoundException e) {
			throw new RuntimeException("파일을 찾을 수 없습니다: " + xmlFile.getAbsolutePath(), e);
		} catch (JDOMException e) {
			throw new RuntimeException("부적절한 XML 형식의 파일: " + xmlFile.getAbsolutePath(), e);
		} catch (IOException e) {
			throw new RuntimeException("파일 읽는 도중 오류: " + xmlFile.getAbsolutePath(), e);
		}
	}
	
    /**
     * 입력 스트림 형태로 xml 전달할때 사용하는 생성자.
     */
	public XPathReader(InputStream is) {
		try {
			this.init(is);
		} catch (JDOMException e) {
			throw new RuntimeException("부적절한 XML 형식의 Stream", e);
		} catch (IOException e) {
			throw new RuntimeException("Stream 읽는 도중 오류", e);
		}
	}
	
    /**
     * Parses the given XML text through a StringReader, using the same restricted builder as the
     * other constructors.
     */
    public XPathReader(String xmlStr) {
        SAXBuilder builder = newBuilder();
        try {
        	this.document = builder.build(new StringReader(xmlStr));    
        } catch (JDOMException e) {
            throw new RuntimeException("부적절한 XML 형식의 Stream", e);
        } catch (IOException e) {
            throw new RuntimeException("Stream 읽는 도중 오류", e);
        }
    }	
	private void init(InputStream is) throws JDOMException, IOException {
        SAXBuilder builder = newBuilder();
        this.document = builder.build(is);        
	}    

    /**
     * 외부 엔티티와 외부 DTD 를 읽지 않는 SAXBuilder 를 만든다.
     */
	private static SAXBuilder newBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
	}
    
    /**
     * Assigned once by a constructor and only read afterwards by every query method.
     */
    private Document document;
    
    private static final String EMPTY_STRING = "";
    /**
     * Shared zero-length result for failed bulk lookups; having no elements, callers cannot alter
     * it.
     */
    private static final String[] EMPTY_STRING_ARR = new String[]{};
    /**
     * Maps null or blank input to "/", trims whitespace and drops one trailing slash, so callers
     * may write "/root/item/" or "/root/item". Example: null gives "/", and getText then queries
     * "//text()"; "/" itself becomes "", giving "/text()".
     */
    private String normalizeXPathStr(String xpathStr) {
        if (xpathStr == null) {
            return "/";
        }
        xpathStr = xpathStr.trim();
        if ("".equals(xpathStr)) {
            return "/";
        }
        
        xpathStr = (xpathStr.charAt(xpathStr.length()- 1) == '/')?
                xpathStr.substring(0, xpathStr.length() - 1):
                xpathStr;
                
        return xpathStr;
    }
    /**
     * 복수개의 값을 한번에 가져오기 위해 사용.
     */
    public String[] getTextValues(String xpathStr) {
        xpathStr = this.normalizeXPathStr(xpathStr);
        List textList = null;
        try {
            // Selects every text-node child of every matching element, so an element with several
            // text nodes contributes several entries.
            textList = XPath.selectNodes(document, xpathStr + "/text()");
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
            return EMPTY_STRING_ARR;
        }
        String[] textArr = new String[textList.size()];
        for (int i = 0; i < textArr.length; i++) {
            // Each entry is trimmed; the array order follows the node list XPath returned.
            textArr[i] = ((Text)textList.get(i)).getTextTrim();
        }
        return textArr;
    }
    public String getText(String xpathStr) {
        return this.getText(xpathStr, EMPTY_STRING);
    }

    /**
     * 경로를 지정하면 해당 text 값을 가져온다.
     *  - 마지막에 /text() 를 붙일 필요가 없다.
     */
    public String getText(String xpathStr, String def) {
        xpathStr = this.normalizeXPathStr(xpathStr);
        String text = def;
        try {
            // Takes only the first matching text node; an element with no text child yields null
            // and leaves the default in place.
            Text jdomText = (Text)XPath.selectSingleNode(document, xpathStr + "/text()");
            if (jdomText != null) {
                text = jdomText.getTextTrim();
            }
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
        }
        return text;
    }
    
    public boolean getTextAsBool(String xpathStr) {
        return this.getTextAsBool(xpathStr, false);
    }
    /**
     * 경로를 지정하면 해당 text 값을 boolean 으로 가져온다.
     *  - 마지막에 /text() 를 붙일 필요가 없다.
     */
    public boolean getTextAsBool(String xpathStr, boolean def) {
        xpathStr = this.normalizeXPathStr(xpathStr);
        boolean bool = def;
        try {
            Text jdomText = (Text)XPath.selectSingleNode(document, xpathStr + "/text()");
            if (jdomText != null) {
                String boolStr = jdomText.getTextTrim();
                // The trimmed text and the caller's default go to Bool.parse, which decides how
                // the text maps to true or false.
                bool = Bool.parse(boolStr, def);                 
            }
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
        }
        return bool;
    }    
    
    public String[] getAttrValues(String xpathStr, String attrName) {
        xpathStr = this.normalizeXPathStr(xpathStr);
        List attrList = null;
        try {
            // attrName is concatenated unchecked, so "/root/item" with "id" becomes
            // "/root/item/@id".
            attrList = XPath.selectNodes(document, xpathStr + "/@" + attrName);
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
            return EMPTY_STRING_ARR;
        }
        String[] attrArr = new String[attrList.size()];
        for (int i = 0; i < attrArr.length; i++) {
            attrArr[i] = ((Attribute)attrList.get(i)).getValue();
        }
        return attrArr;
    }   
    
    public boolean[] getAttrValuesAsBool(String xpathStr, String attrName) {
    	String[] attrArr = this.getAttrValues(xpathStr, attrName);    	
    	boolean[] boolArr = new boolean[attrArr.length];    	
        for (int i = 0; i < boolArr.length; i++) {
        	// Uses the one-argument Bool.parse, so no per-call default applies here.
        	boolArr[i] = Bool.parse(attrArr[i]);
        }
        return boolArr;
    }      
    
    public String getAttr(String xpathStr, String attrName) {
        return this.getAttr(xpathStr, attrName, EMPTY_STRING);
    }
    
    /**
     * <p>
     * 경로를 지정하면 해당 태그의 attr 값을 가져온다.
     *  - 마지막에 /@ 를 붙일 필요가 없다.
     * </p>
     * 
     * <pre>
     * [사용예]
     * String userId = XML.getAttr("/root/aaa/aaa", "id");
     * </pre>
     */
    public String getAttr(String xpathStr, String attrName, String def) {
        xpathStr = this.normalizeXPathStr(xpathStr);
        String attr = def;
        try {
            // Returns the first matching attribute only; a missing attribute leaves def as the
            // result.
            Attribute jdomAttr = (Attribute)XPath.selectSingleNode(document, xpathStr + "/@" + attrName);
            if (jdomAttr != null) {
                attr = jdomAttr.getValue();
            }
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
        }
        return attr;
    }
    
    /**
     * 해당 태그가 있는지 알려주는 메서드.
     */
    public boolean hasTag(String xpathStr) {
        // Null is rejected before normalization, so it is not widened to "/" as it is in the text
        // lookups.
        if (xpathStr == null) {
            return false;
        }
        xpathStr = this.normalizeXPathStr(xpathStr);
        boolean bool = false;
        try {
            // Any node counts, so an expression matching text or an attribute also returns true.
            bool = XPath.selectSingleNode(document, xpathStr) != null;
        } catch (JDOMException e) {
            bool = false;
        }
        return bool;
    }
    
    public int getTextAsInt(String xpathStr) {
        return this.getTextAsInt(xpathStr, 0);
    }
    
    /**
     * 경로를 지정하면 해당 text 값을 int 로 가져온다.
     *  - 마지막에 /text() 를 붙일 필요가 없다.
     */
    public int getTextAsInt(String xpathStr, int def) {
        // Goes through getText with an empty-string default, so only a missing or empty value
        // falls back to def; non-numeric text such as "12a" throws NumberFormatException.
        String intStr = this.getText(xpathStr);
        if ("".equals(intStr)) {
            return def;
        }
        return Integer.parseInt(intStr);
    }
    
    /**
     * 각 태그의 자식 태그 text 값을 배열형태로 반환한다.
     */
    public String[][] getGridData(String xpathStr) {
        // Unlike most lookups, the path is used as given without normalization.
        String[][] grid = new String[][] {};
        try {
            List elemList= XPath.selectNodes(document, xpathStr);            
            if (elemList != null) {
                grid = new String[elemList.size()][];
                for (int i = 0; i < grid.length; i++) {
                    Element elm = (Element)elemList.get(i);
                    // getChildren returns child elements only, so rows can differ in length when
                    // matched elements have different numbers of children.
                    List childList = elm.getChildren();
                    grid[i] = new String[childList.size()];
                    for (int j = 0; j < grid[i].length; j++) {
                        grid[i][j] = ((Element)childList.get(j)).getTextTrim();
                    }
                }
            } else {
                return grid;
            }
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
        }
        return grid;
    }
    
    private static final Map[] EMPTY_MAP_ARR = new Map[] {};
    
    public Map[] getTextMapArr(String xpathStr) {
        Map[] mapArr = EMPTY_MAP_ARR;
        try {
            // Like getGridData, the path is passed through without normalization.
            List elemList= XPath.selectNodes(document, xpathStr);            
            if (elemList != null) {
                mapArr = new Map[elemList.size()];
                for (int i = 0; i < mapArr.length; i++) {
                    Element elm = (Element)elemList.get(i);
                    List childList = elm.getChildren();
                    mapArr[i] = new HashMap();
                    for (int j = 0, childCount = childList.size(); j < childCount; j++) {
                        Element elem = (Element)childList.get(j);
                        // Keys are child element names; when two children share a name, the later
                        // one overwrites the earlier in the map.
                        mapArr[i].put(elem.getName(), elem.getTextTrim());
                    }
                }
            } else {
                return mapArr;
            }
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
        }
        return mapArr;        
    }

    /**
     * 각 태그의 자식 태그 text 값을 setCount 개씩 묶은 배열을 리스트로 반환한다.
     * 예를들어 8개 필드에 대한 세트가 100개라면 100X8 배열로 반환된다.
     */
    public List getGridDataList(String xpathStr, int setCount) {
        // Each matched element becomes one String[][] in the returned list; setCount must be
        // positive or the division throws ArithmeticException.
        xpathStr = this.normalizeXPathStr(xpathStr);
        List list = Collections.EMPTY_LIST;
        try {
            List elemList= XPath.selectNodes(document, xpathStr);
            if (elemList != null) {
                list = new ArrayList();                
                for (Iterator iter = elemList.iterator(); iter.hasNext();) {
                    Element elm = (Element)iter.next();
                    List childList = elm.getChildren();
                    // Integer division drops leftover children: 10 children with setCount 4 give 2
                    // rows, covering children 0 to 7, and children 8 and 9 are ignored.
                    String[][] gridData = new String[childList.size() / setCount][];
                    for (int i = 0; i < gridData.length; i++) {
                        gridData[i] = new String[setCount];
                        for (int j = 0; j < setCount; j++) {
                            // Child index i * setCount + j walks the children row by row; with
                            // setCount 4, row 1, column 2 reads child 6.
                            gridData[i][j] = ((Element)childList.get(i * setCount + j)).getTextTrim();
                        }
                    }
                    list.add(gridData);
                }
            } else {
                // A null node list returns the shared immutable empty list, so callers must not
                // add to it.
                return list;
            }
        } catch (JDOMException e) {
            LogUtil.log(LogUtil.WARN, "찾을 수 없는 XPath 경로: " + xpathStr);
        }
        return list;
    }    
}
