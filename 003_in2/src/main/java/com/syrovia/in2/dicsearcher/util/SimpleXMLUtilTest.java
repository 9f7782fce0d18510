/*
 * Prints findAttribute results for a set of opening tags and, as a JUnit 3 test, loads an XML file
 * into a string and prints it. Nothing is asserted; results are checked by eye.
 */
package com.syrovia.in2.dicsearcher.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import junit.framework.TestCase;

public class SimpleXMLUtilTest extends TestCase
{
  public static void main(String[] args)
  {
    String[] xml = 
    {
      "<abc attr=''>",   
      "<abc >",
      "<abc attr='가나다' attr2=\"\">",
      "<abc attr=\"가나다\">",
      "<abc attr=\"가나다'>",
      "<abc attr='가나다\"'>",
      "<abc attr=\"가'나다\">",
      "<abc attr='가\"나다'>",
      "<abc attr=\"가\\\"나다\">",
      };
    
    // A tag name that does not occur, and then an attribute name that does not occur, each print
    // an empty value.
    System.out.print(xml[0] + " : ");
    System.out.println(SimpleXMLUtil.findAttribute(xml[0], "abd", "attr", 0, true));
    
    System.out.print(xml[0] + " : ");
    System.out.println(SimpleXMLUtil.findAttribute(xml[0], "abc", "attr1", 0, true));
    
    for (int i = 0; i < xml.length; i++)
    {
      System.out.print(xml[i] + " : ");
      // Expected values in order: empty, empty, 가나다, 가나다, empty (unclosed quote), 가나다", 가'나다,
      // 가"나다, and 가\ because the backslash does not escape.
      System.out.println(SimpleXMLUtil.findAttribute(xml[i], "abc", "attr", 0, true));
    }
  }
  
  
  public void testLoadXmlStr()
  {
    File xmlFile = new File("D:/Project/SampleClient/[IN2]DicSearcher_v1_0/conf/dict/DBDictionary-v1.0.xml");
    try
    {
      String xmlStr = SimpleXMLUtil.loadXmlStr(new FileInputStream(xmlFile));
      System.out.println(xmlStr);
    }
    catch (FileNotFoundException e)
    {
      // Exceptions are printed rather than rethrown, so the test passes even when the file is
      // absent.
      e.printStackTrace(System.err);
    }
    catch (IOException e)
    {
      e.printStackTrace(System.err);
    }
  }

}
