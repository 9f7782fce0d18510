/*
 * Loads temp/ServerAgent.log with FileUtil.readLines using the "ms949" charset and prints only how
 * many lines came back.
 */
package test.tail;

import com.syrovia.in2.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileUtilsSpeed {
	
	public static void main(String[] args) throws IOException {
		
		File name = new File("temp/ServerAgent.log");
		List list = FileUtil.readLines(name, "ms949");
		System.out.println(list.size());
	}

}
