/*
 * Prints a log file in two passes with RandomAccessFile: up to nine lines from the start, then,
 * after reopening and seeking to byte 402, up to nine more.
 */
package test.tail;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomFileAccess {

	public static void main(String[] args) {

		long pos = 0;
		
		try{
			RandomAccessFile rf = new RandomAccessFile("D:\\program\\[IN2] Discovery 2.0\\logs\\a.log" , "r");

			pos = readLines(rf);

			rf.close(); 
            System.out.println("@#######" + pos);      
			
            //두번째 읽기
            System.out.println("\nread 1-10\n\n");

            rf = new RandomAccessFile("D:\\program\\[IN2] Discovery 2.0\\logs\\a.log" , "r");
            rf.seek(402);
            
            pos = readLines(rf);

		}catch(Exception e){
			System.out.println(e.toString());
		}
	}

	/**
	 * 줄 번호가 10의 배수가 되기 전까지 읽어서 출력하고 현재 파일 포인터 위치를 반환한다.
	 * @param rf
	 * @return
	 * @throws IOException
	 */
	private static long readLines(RandomAccessFile rf) throws IOException {
		
		long recnum = 1 ;
		
        String temp;

		while ( (temp=rf.readLine()) != null)
		{
			// readLine turns each byte into one char, so re-encoding as ISO-8859-1 restores the
			// original bytes for UTF-8 decoding.
			temp = new String(temp.getBytes("8859_1"),"UTF-8");
		    System.out.println("Line " + recnum + " : " +temp);
		    
			if(++recnum % 10 == 0){
				break;
			}
		}
		
		return rf.getFilePointer();
	}
}
