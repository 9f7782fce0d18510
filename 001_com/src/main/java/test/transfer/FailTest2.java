/*
 * Connects to localhost:10000 and sends only two bytes where a Trans-style client sends a full
 * HEADER_SIZE header, to see how the server handles a truncated header.
 */
package test.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class FailTest2 {

	/**
	 * hdr 일부(2byte)만 보내고 close 
	 * @param args
	 * @throws UnknownHostException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void main(String[] args) throws UnknownHostException, IOException, InterruptedException {
		
		String host = "localhost";
		int port = 10000;
		System.out.println("This client is connecting to " + host + ":" + port + "...");
		Socket socket = new Socket(host, port);
		System.out.println("This client is Connected.");

		InputStream is = socket.getInputStream();
		OutputStream os = socket.getOutputStream();

		// 총 2바이트 
		byte[] metainfo = new byte[2];
		metainfo[0] = 0x16;
		metainfo[1] = 0x3;
		
		os.write(metainfo);
		os.flush();
		
		// Holding the socket open for three seconds lets the server wait on the incomplete header
		// before the close arrives.
		Thread.sleep(3000);
		socket.close();
		System.out.println("종료");
		
	}

}
