/*
 * Writes a whole string to a file in the given charset, ISO-8859-1 by default, replacing any
 * earlier content.
 */
package com.syrovia.in2.cameo.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class FileUtil {
	
	public static void String2File(String string, File file, String encoding) throws Exception {
		File filePath = file.getAbsoluteFile().getParentFile();
		if (!filePath.isDirectory()) {
			// Only one missing directory level is created; a deeper missing path makes the
			// FileOutputStream constructor throw.
			filePath.mkdir();
		}
		BufferedWriter bw = null;
		bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
		bw.write(string);
		bw.close();
	}

	public static void String2File(String string, File file) throws Exception {
		String2File(string, file, "ISO-8859-1");
	}
	
}
