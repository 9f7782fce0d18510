/*
 * Requests a file from a server on localhost:10000 by sending a Trans header of type DOWNLOAD,
 * then saves every byte the server sends into abc.zip in the working directory.
 */
package test.transfer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class DownloadFileClient {

	public static void main(String[] args) throws UnknownHostException, IOException {
		
		String host = "localhost";
		int port = 10000;
		System.out.println("This client is connecting to " + host + ":" + port + "...");
		Socket socket = new Socket(host, port);
		System.out.println("This client is Connected.");

		InputStream is = socket.getInputStream();
		OutputStream os = socket.getOutputStream();

		// 파일 정보를 제공해야한다.
		byte[] metainfo = Trans.convertMetaToByte("D:\\temp\\abc.zip", 0, Trans.TransferMeta.DOWNLOAD);
		// The header is always Trans.HEADER_SIZE bytes; the size 0 passed into it is not used by
		// this client.
		os.write(metainfo);
		os.flush();
		
		byte[] buffer = new byte[1024];
		int readBytes;

		FileOutputStream fos = new FileOutputStream("abc.zip");
		// The copy ends only when the server closes its side and read returns -1.
		while ((readBytes = is.read(buffer)) != -1) {
			fos.write(buffer, 0, readBytes);
		}
		fos.close();
		socket.close();
	}
}
