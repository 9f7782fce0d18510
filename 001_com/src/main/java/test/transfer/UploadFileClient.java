/*
 * Uploads D:\temp\zzz.zip to localhost:10000: it sends the Trans header built from the file,
 * streams the file in 2048-byte chunks, and prints running progress plus start and end times.
 */
package test.transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;

public class UploadFileClient {
	
	/**
	 * @param args
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public static void main(String[] args) throws UnknownHostException, IOException {

		String host = "localhost";
		int port = 10000;

		String uploadFile = "D:\\temp\\zzz.zip";

		File file = new File(uploadFile);
		long fileSize = file.length();
		System.out.println("File size: " + fileSize + " Byte(s)");
		System.out.println("Start time: " + new Date());
		System.out.println("This client is connecting to " + host + ":" + port + "...");

		Socket socket = new Socket(host, port);
		System.out.println("This client is Connected.");

		OutputStream os = socket.getOutputStream();

		// 파일 정보를 제공해야한다.
		byte[] metainfo = Trans.convertMetaToByte(file);
		// The header always takes HEADER_SIZE bytes, so the file data starts at that offset in the
		// stream.
		os.write(metainfo);

		long totalReadBytes = 0;
		byte[] buffer = new byte[2048];
		int readBytes;
		FileInputStream fis = new FileInputStream(file);
		while ((readBytes = fis.read(buffer)) > 0) {
			os.write(buffer, 0, readBytes);
			totalReadBytes = totalReadBytes + readBytes;

			// The percent is integer math: for example, 2048 of 10000 bytes gives 204800/10000 =
			// 20. An empty file skips the loop, so a fileSize of 0 never reaches the division.
			System.out.println(
					"In progress: " + totalReadBytes + "/" + fileSize + " Byte(s) (" + (totalReadBytes * 100 / fileSize) + " %)");
		}

		System.out.println("File transfer completed.");
		fis.close();
		
		socket.close();
		System.out.println("End time: " + new Date());

	}

}
