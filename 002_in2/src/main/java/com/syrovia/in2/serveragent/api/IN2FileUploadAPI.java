/*
 * Sends one local file to the server agent over a single socket. It writes a header built from a
 * fileUpload request XML that carries the save path, byte length and file name, then the raw file
 * bytes, then reads one reply header whose result decides the return value. Progress and the
 * cancel flag come from the parent transfer class, while the socket, streams and file are opened
 * and closed within this one call.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.jdom.Element;

/**
 * IN2서버구동 PC로 파일을 업로드한다.
 * 
 *
 */
public class IN2FileUploadAPI extends IN2FileTransferAPI {
	
	/**
	 * 파일업로드를 수행한다.
	 * 
	 * @param uploadFile 데이터 파일
	 * @param savePath 파일이 저장될 서버 path
	 * @return 성공시: true, 실패시: false
	 */
	public boolean upload(File uploadFile, String savePath) {
		// Checked before any connection is made, so a missing path or a directory fails with an
		// unwrapped RuntimeException and nothing is sent.
		if(!uploadFile.exists() || !uploadFile.isFile()) {
			throw new RuntimeException("Not Found: " + uploadFile.getAbsolutePath());
		}
		Element param = new Element("PARAMETER");
		param.setAttribute("SAVE_PATH", savePath);
		// LENGTH announces how many raw bytes follow the header on the same stream.
		param.setAttribute("LENGTH", String.valueOf(uploadFile.length()));
		param.setAttribute("FILE_NAME", String.valueOf(uploadFile.getName()));
		
		Socket socket = null;
		InputStream in = null;
		OutputStream out = null;
		FileInputStream fis = null;
		String requestXML = XMLToolUtil.makeRequestXML("fileUpload", "", param);
		
		try {
			socket = new Socket(m_strServerIP, m_nServerPort);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			
			byte[] b = getHeaderByte(requestXML);
			out.write(b);
			out.flush();
			
			progress = new TransProgress();
			progress.setTotal(uploadFile.length());
			
			// FILE UPLOAD PROCESS !!!
			fis = new FileInputStream(uploadFile);
			byte[] buf = new byte[4096];
			int nRead = -1;
			try {
				// The file goes out in chunks of at most 4096 bytes, each added to progress: a
				// 10,000-byte file is sent as 4096, 4096 and 1808. An empty file writes no body
				// and goes straight to reading the reply.
				while((nRead = fis.read(buf)) > 0) {
					// Cancel is checked before each chunk, so a cancelled upload returns false
					// with no error recorded, and the finally block closes the socket partway
					// through the body.
					if(cancel) {
						LogUtil.log(LogUtil.WARN, "File upload cancel. (" + uploadFile + ")");
						return false;
					}
					out.write(buf, 0, nRead);
					progress.addProgess(nRead);
				}
				out.flush();
				// RESPONSE XML WHEN PROCCESS END
				Element rootElement = readHeader(in);
				boolean bResult = getResult(rootElement);
				if(!bResult) {
					String serverMsg = rootElement
							.getChild("RETURN")
							.getChild("MESSAGE")
							.getTextTrim();

					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, serverMsg);
					return false;
				}
				return true;
				
			} catch(SocketException e) {
				return false;
			}
			
		} catch(Exception e) {
			throw new RuntimeException(e);
			
		} finally {
			if(fis != null) {
				try { fis.close(); } catch(IOException e) {}
			}
			if(in != null) {
				try { in.close(); } catch(IOException e) {}
			}
			if(out != null) {
				try { out.close(); } catch(IOException e) {}
			}
			if(socket != null) {
				try { socket.close(); } catch(IOException e) {}
			}
		}
		
	}
	
}
