/*
 * Delegates to commons-io FileUtils to write a whole string to a file in a named encoding,
 * replacing its content, and to read a file back as a list of lines.
 */
package com.syrovia.in2.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FileUtil {

	public static void String2File(String text, String fileName, String enc) throws IOException {
		String2File(text, new File(fileName), enc);
	}

	public static void String2File(String text, File file, String enc) throws IOException {
		FileUtils.writeStringToFile(file, text, enc);
	}

	public static List<String> readLines(File file, String charset) throws IOException {
		return FileUtils.readLines(file, charset);
	}
}
