package test.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class FailTest1 {

	/**
	 * 전송되는 byte 가 헤더 일부(빈 데이터 0 byte)에서 짤린 경우도 있다. 
	 * 그리고 hdr정보가 잘못된건도 있다.
	 * @param args
	 * @throws UnknownHostException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void main(String[] args) throws UnknownHostException, IOException, InterruptedException {
		
		// 아무 작업도 안하고 처음부터 계속 데이터를 보냈을 때
		
		String host = "localhost";
		int port = 10000;
		System.out.println("This client is connecting to " + host + ":" + port + "...");
		Socket socket = new Socket(host, port);
		System.out.println("This client is Connected.");

		InputStream is = socket.getInputStream();
		OutputStream os = socket.getOutputStream();

		// 총 4바이트 
		byte[] metainfo = new byte[4];
		metainfo[0] = 0x16;
		metainfo[1] = 0x3;
		
		// 더미데이터
		byte[] dummydata = new byte[1024];
		// Where a 4096-byte header is expected, the peer receives only 0x01 bytes.
		for (int i= 0 ; i < dummydata.length; i++){
			dummydata[i] = 0x01;
		}
	
		// 대량의 더미데이터 전송
		for(int i=0 ; i < 30000000 ; i++){
			os.write(dummydata);
		}
		
		os.flush();
		
		// Keeps the socket open for three seconds after the last write before closing.
		Thread.sleep(3000);
		socket.close();
		System.out.println("종료");
		
	}

}
