/*
 * Builds a reader for one fixed XML file path to check that it parses.
 */
package com.syrovia.in2.dicsearcher.xml;

import java.io.File;

public class XPathReaderTest
{
	public static void main(String[] args)
	{
		File xmlFile = new File("D:/Project/샘플프로젝트/[IN2]DicSearcher_v1_0/build/query1.xml");
		// The constructor throws if the file is missing, is not a file, or is not well-formed XML.
		XPathReader xpathReader = new XPathReader(xmlFile);
	}
}
