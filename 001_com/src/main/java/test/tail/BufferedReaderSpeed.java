/*
 * Reads temp/ServerAgent.log as "ms949" text through FileUtil.readLines, echoes every line to
 * standard output, then prints the line count.
 */
package test.tail;

import com.syrovia.in2.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BufferedReaderSpeed {

	public static void main(String[] args) throws IOException {
		File name = new File("temp/ServerAgent.log");
		List<String> list = FileUtil.readLines(name, "ms949");
		for(String s : list) {
			System.out.println(s);
		}
		System.out.println("Size:  " + list.size());
	}

}
