/*
 * Runs XPathReader lookups against a dictionary configuration file on local disk. Text and
 * attribute lookups only print their results for reading on the console, and only testHasTag
 * asserts anything. setUp runs before each test, so every test builds its own reader from the same
 * file.
 */
package com.syrovia.in2.dicsearcher.dict2;

import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.io.File;
import java.util.Arrays;

import junit.framework.TestCase;


public class XPathReaderTest extends TestCase {
    private File xmlConfigFile;

    protected void setUp() throws Exception {
        // The path is absolute, so these tests read this one location and depend on that file's
        // contents.
        xmlConfigFile = new File("D:/Project/ExampleClient/[IN2]DicSearcher_v1_0/conf/dict/DBDictionary-v1.0.xml");
    }

    public void testGetTextValues() {
        XPathReader xpath = new XPathReader(xmlConfigFile);
        // Each lookup is paired with a second, different path, so the printed pairs show how the
        // reader answers two paths side by side.
        String[] textArr = xpath.getTextValues("/DICTIONARY/DOCUMENT/VALUE/NAME");
        System.out.println(Arrays.asList(textArr));
        textArr = xpath.getTextValues("/DICTIONARY/DOCUMENT/VALUE/NAME1");
        System.out.println(Arrays.asList(textArr));
    }

    public void testGetTextStringString() {
        XPathReader xpath = new XPathReader(xmlConfigFile);
        String text = xpath.getText("/DICTIONARY/SQL", "X");
        System.out.println(text);
        text = xpath.getText("/DICTIONARY/SQL2", "X");
        System.out.println(text);
    }

    public void testGetAttrValues() {
        XPathReader xpath = new XPathReader(xmlConfigFile);
        String[] textArr = xpath.getAttrValues("/DICTIONARY/DOCUMENT/VALUE", "type");
        System.out.println(Arrays.asList(textArr));
        textArr = xpath.getAttrValues("/DICTIONARY/DOCUMENT/VALUE/NAME", "type");
        System.out.println(Arrays.asList(textArr));
    }

    public void testGetAttrStringStringString() {
        XPathReader xpath = new XPathReader(xmlConfigFile);
        String text = xpath.getAttr("/DICTIONARY/DOCUMENT/VALUE", "type", "X");
        System.out.println(text);
        text = xpath.getAttr("/DICTIONARY/DOCUMENT/VALUE/NAME", "type", "X");
        System.out.println(text);
    }

    public void testHasTag() {
        XPathReader xpath = new XPathReader(xmlConfigFile);
        // Both expectations depend on the file having a DB_CONNECTION element with no USER_ID
        // child.
        assertFalse(xpath.hasTag("/DICTIONARY/DB_CONNECTION/USER_ID"));
        assertTrue(xpath.hasTag("/DICTIONARY/DB_CONNECTION"));
    }

}
