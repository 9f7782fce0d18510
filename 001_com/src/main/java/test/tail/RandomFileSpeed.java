/*
 * Reads every line of b.log through RandomAccessFile into one StringBuffer, dropping line breaks,
 * and never uses the result, so only the reading work is exercised.
 */
package test.tail;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileSpeed {

	public static void main(String[] args) throws IOException {
		String name = "D:\\program\\[IN2] Discovery 2.0\\logs\\b.log";
		RandomAccessFile reader = new RandomAccessFile(name, "r");
		StringBuffer s = new StringBuffer();
		for(;;) {			
			String readLine = reader.readLine();
			if(readLine == null)
				 break;
			s.append(readLine);
		}
		reader.close();
	}

}
