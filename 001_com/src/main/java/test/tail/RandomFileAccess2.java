/*
 * Opens a.log read-only, prints its first line as RandomAccessFile.readLine returns it, and closes
 * the file.
 */
package test.tail;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileAccess2 {

	public static void main(String[] args) throws IOException {

		long pos = 0;
		
		RandomAccessFile rf = new RandomAccessFile("D:\\program\\[IN2] Discovery 2.0\\logs\\a.log" , "r");
		String temp = rf.readLine();
		System.out.println(temp);

		rf.close();
		
	}
	

}
