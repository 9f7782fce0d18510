/*
 * Moves whole files between HOME_DIR_FILE and a peer over raw streams. Each reply starts with a
 * header of exactly IN2FileTransferAPI.HEADER_SIZE bytes holding the result XML, zero-padded.
 * sendFile follows that header with the file bytes, whose count the peer reads from FILE_SIZE.
 * receiveFile reads LENGTH bytes into a temp file beside the target and moves it over the target
 * only when the size matches. taskResult and errMessage are per-instance state: makeFailXML sets
 * them and makeXML reads them, so they must be set before the XML is built.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.api.IN2FileTransferAPI;
import com.syrovia.in2.serveragent.common.ServerAgentConstant;
import com.syrovia.in2.serveragent.util.LangUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class FileTransferController {
	
	/**
	 * Read by makeXML to choose between the result body and the MESSAGE element.
	 */
	private boolean taskResult;
	private String errMessage;

	public void sendFile(String requestXml, OutputStream outputStream) throws JDOMException, IOException {
		SAXBuilder saxBuilder = new SAXBuilder();
		// DOCTYPE(외부 엔티티) 금지
		saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = saxBuilder.build(new StringReader(requestXml));
		Element rootElement = document.getRootElement();
		Element parameter = rootElement.getChild("PARAMETER");
		String filePath = parameter.getAttributeValue("FILE_PATH");
	
		if (LangUtil.isRelativePath(filePath)) {
			makeFailMessage(outputStream, 
					new StringBuilder("Don't use Relative Path (File Path: ").append(filePath).append(")").toString());
			return;
		}
		
		// FILE_PATH is joined to HOME_DIR_FILE. A missing entry or a directory gets a failure
		// header and no data.
		File targetFile = new File(ServerAgentConstant.HOME_DIR_FILE, filePath);
		if (targetFile.exists() && targetFile.isFile()) {
			taskResult = true;
			
			StringBuffer result = new StringBuffer();
			result.append("<RESULT>");
			result.append(new StringBuilder("<FILE_SIZE>").append(targetFile.length()).append("</FILE_SIZE>").toString());
			result.append("</RESULT>");
			
			// Header first, then the raw bytes. taskResult was set to true just above, so makeXML
			// includes the FILE_SIZE body.
			String headerXML = makeXML(result.toString());
			byte[] metainfo = makeMetaHeader(headerXML);
			outputStream.write(metainfo);
			
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(targetFile);
				byte[] buffer = new byte[4096];
				int readBytes;
				// Copies in 4096-byte chunks until end of file. The output stream is flushed but
				// left open for the caller.
				while ( (readBytes = fis.read(buffer)) > 0 ) {
					outputStream.write(buffer, 0, readBytes);
				}
				outputStream.flush();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
			LogUtil.log(LogUtil.DEBUG, new StringBuilder("Send file: ").append(targetFile.getAbsolutePath()).toString());
		} else {
			makeFailMessage(outputStream, 
					new StringBuilder("Not Open to File (").append(targetFile.getAbsolutePath()).append(")").toString());
		}
	}
	
	public void receiveFile(String requestXml, InputStream inputStream, OutputStream outputStream) throws JDOMException, IOException {
		SAXBuilder saxBuilder = new SAXBuilder();
		// DOCTYPE(외부 엔티티) 금지
		saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document document = saxBuilder.build(new StringReader(requestXml));
		Element rootElement = document.getRootElement();
		Element parameter = rootElement.getChild("PARAMETER");
		String path = parameter.getAttributeValue("SAVE_PATH");
		String fileName = parameter.getAttributeValue("FILE_NAME");
		// A missing or non-numeric LENGTH throws NumberFormatException out of this method before
		// any reply is written.
		long fileSize = Long.parseLong(parameter.getAttributeValue("LENGTH"));
		
		if (LangUtil.isRelativePath(path) || LangUtil.isRelativePath(fileName)) {
			makeFailMessage(outputStream, 
					new StringBuilder("Don't use Relative Path (Save Path: ").append(path).append(", Filename: ").append(fileName).append(")").toString());
			return;
		}

		File savePath = new File(ServerAgentConstant.HOME_DIR_FILE, path);
		
		// A new target is allowed only when its parent directory already exists; intermediate
		// folders are not created.
		if (!savePath.exists() && !savePath.getParentFile().isDirectory()) {
			makeFailMessage(outputStream, new StringBuilder("Not Exist (").append(savePath.getAbsolutePath()).append(")").toString());
			return;
		}
		
		File saveFile;
		// When SAVE_PATH is an existing directory, the file is stored in it as FILE_NAME.
		// Otherwise SAVE_PATH itself is the target and FILE_NAME is not used.
		if (savePath.isDirectory()) {
			saveFile = new File(savePath, fileName);
		} else {
			saveFile = savePath;
		}

		// The temp file sits in the target's own directory, so the final move stays on one
		// filesystem and the target is untouched until the move.
		File tempFile = makeTempFile(saveFile);

		// For LENGTH 0 nothing is read. The empty temp file already has length 0, passes the size
		// check and replaces the target with an empty file.
		if (fileSize != 0) {
			FileOutputStream fos = new FileOutputStream(tempFile);
			try {
				byte[] buffer = new byte[4096];
				int readBytes;
				long totalReceive = 0;
				while ((readBytes = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, readBytes);
					totalReceive += readBytes;
					
					// Reading stops once LENGTH bytes have arrived, leaving later stream data
					// unread. If the last read carries more than the remaining bytes, the temp
					// file ends larger and fails the size check.
					if (totalReceive >= fileSize) {
						break;
					}
				}
				fos.flush();
				fos.close();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
		
		// Example: LENGTH 10000 with a stream that ends after 8192 bytes leaves an 8192-byte temp
		// file. The target stays as it was and taskResult is false.
		if(fileSize == tempFile.length()) {
			// 받은 파일로 바꾼다. 바꾸지 못하면 원래 파일은 그대로 남는다.
			try {
				Files.move(tempFile.toPath(), saveFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				LogUtil.log(LogUtil.DEBUG, new StringBuilder("Receive file: ").append(savePath.getAbsolutePath()).toString());
				taskResult = true;
			} catch (IOException e) {
				LogUtil.log(LogUtil.WARN, new StringBuilder("'").append(saveFile.getName()).append("' File receive fail. ").append(e).toString());
				taskResult = false;
			}
		} else {
			String message = String.format("'%s' File receive fail. Size not match. expected: %,d, real: %,d", saveFile.getName(), fileSize, tempFile.length());
			LogUtil.log(LogUtil.WARN, message);
			taskResult = false;
		}
		
		// A header is written in every outcome that reaches here; on success its RETURN body is
		// empty.
		String headerXML = makeXML("");
		byte[] metainfo = makeMetaHeader(headerXML);
		outputStream.write(metainfo);
	}
	
	private File makeTempFile(File file) {
		try {
			// The prefix "__<name>_" always has at least the three characters createTempFile
			// requires. An IOException is rethrown unchecked.
			return File.createTempFile( new StringBuilder("__").append(file.getName()).append("_").toString(), ".tmp", file.getParentFile() );
		} catch (IOException e) {
			throw new  RuntimeException(e);
		}
	}
	
	private void makeFailMessage(OutputStream outputStream, String message) throws IOException {
		String headerXML = makeFailXML(message);
		byte[] metainfo = makeMetaHeader(headerXML);
		outputStream.write(metainfo);
		LogUtil.log(LogUtil.WARN, message);
	}

	private byte[] makeMetaHeader(String headerXML) {
		// getBytes uses the platform default charset. The rest of the header stays zero bytes, and
		// a header longer than HEADER_SIZE makes arraycopy throw IndexOutOfBoundsException.
		byte[] command = headerXML.getBytes();
		byte[] metainfo = new byte[IN2FileTransferAPI.HEADER_SIZE];
		System.arraycopy(command, 0, metainfo, 0, command.length);
		return metainfo;
	}
	
	public String makeFailXML(String message) {
		taskResult = false;
		errMessage = message;
		// The null result is never appended, because makeXML adds result only when taskResult is
		// true and it was just set to false.
		return makeXML(null);
	}
	
	public String makeXML(String result) {
		StringBuffer responseXML = new StringBuffer();
		responseXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		responseXML.append("<API_RESULT>\n");
		responseXML.append("\t<VERSION>1.0</VERSION>\n");
		responseXML.append(new StringBuilder("\t<RESULT>").append(Boolean.toString(taskResult)).append("</RESULT>\n").toString());
		responseXML.append("\t<RETURN>\n");
		
		if (taskResult) {
			responseXML.append(result);
		} else {
			responseXML.append(new StringBuilder("\t\t<MESSAGE>").append(errMessage).append("</MESSAGE>\n").toString());
		}
		
		responseXML.append("\t</RETURN>\n");
		responseXML.append("</API_RESULT>\n");
		return responseXML.toString();
	}
}
