/*
 * Downloads one remote file over a dedicated socket to the server agent. The method writes a
 * fixed-size header holding a "fileDownload" request and reads back a fixed-size XML header. On
 * success it streams every remaining byte on the socket into the target file, updating the
 * inherited progress object and checking the cancel flag before each write. A server-side failure
 * returns false with the message recorded. I/O and parse errors surface as RuntimeException. All
 * streams and the socket are closed in finally.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.jdom.Element;
import org.jdom.JDOMException;

public class IN2FileDownloadAPI extends IN2FileTransferAPI {

    /**
     * Returns true once the socket reaches end of stream. It returns false on a failure reply or
     * on cancel, and throws RuntimeException for any exception raised inside the try.
     */
    public boolean download(String filePath, File saveFile) {
        Element param = new Element("PARAMETER");
        param.setAttribute("FILE_PATH", filePath);

        Socket socket = null;
        InputStream is = null;
        OutputStream os = null;
        FileOutputStream fos = null;

        String requestXML = XMLToolUtil.makeRequestXML("fileDownload", "", param);

        try {
            // Opens its own socket instead of using sendRequest because the file bytes follow the
            // reply header on the same stream.
            socket = new Socket(m_strServerIP, m_nServerPort);
            is = socket.getInputStream();
            os = socket.getOutputStream();

            // readHeader consumes exactly one header block, so whatever remains on the input
            // stream afterwards is file content.
            Element rootElement = getRequest(is, os, requestXML);
            boolean result = getResult(rootElement);

            if (result) {
                // Transferred Protocol Total File Size
                progress = new TransProgress();
                // getRate divides progress by this total. For example, 8192 bytes received of a
                // FILE_SIZE of 16384 gives 0.5.
                progress.setTotal(getFileSize(rootElement));
                File parentDir = saveFile.getParentFile();
                // The result of mkdirs is not checked. If the directory still does not exist, the
                // FileOutputStream constructor throws, and that exception is rethrown wrapped
                // below.
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }

                // Each read fills at most 4096 bytes. A 10000-byte file arrives in at least three
                // reads, for example 4096, 4096 and 1808, though read may return fewer bytes per
                // call.
                byte[] buffer = new byte[4096];
                fos = new FileOutputStream(saveFile);
                int readBytes;
                // The loop stops at end of stream, not after FILE_SIZE bytes, so finishing depends
                // on the server closing the connection.
                while ((readBytes = is.read(buffer)) != -1) {
                    // On cancel the bytes written so far stay in saveFile. finally closes the
                    // stream but does not delete the file.
                    if (cancel) {
                        LogUtil.log(LogUtil.WARN, "File download cancel. (" + filePath + ")");
                        return false;
                    }
                    fos.write(buffer, 0, readBytes);
                    progress.addProgess(readBytes);
                }

                fos.flush();

                return true;
            } else {
                // The failure path reads RETURN/MESSAGE from the header; if either element is
                // missing, the resulting exception is rethrown wrapped.
                String serverMsg = rootElement.getChild("RETURN").getChild("MESSAGE").getTextTrim();
                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, serverMsg);
            }
        } catch (Exception e) {
            // This also wraps the RuntimeException thrown by getFileSize, so the caller sees it
            // nested one level deeper.
            throw new RuntimeException(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        return false;
    }

    /**
     * Execute Protocol
     * @param is
     * @param os
     * @param requestXML
     * @return
     * @throws java.io.IOException
     * @throws org.jdom.JDOMException
     */
    protected Element getRequest(InputStream is, OutputStream os, String requestXML) throws IOException, JDOMException {
        // Request Message Send
        byte[] header = IN2FileTransferAPI.getHeaderByte(requestXML);
        // The header is the magic number followed by the request bytes, padded to HEADER_SIZE plus
        // four bytes in total.
        os.write(header);
        os.flush();

        // Server Return Get
        return readHeader(is);
    }

    /**
     * A missing RETURN, RESULT or FILE_SIZE element, or a non-numeric size, ends in an exception
     * rethrown as RuntimeException.
     */
    private long getFileSize(Element rootElement) {
        try {
            Element returnElement = rootElement.getChild("RETURN");
            Element resultElement = returnElement.getChild("RESULT");
            String fs = resultElement.getChildText("FILE_SIZE");

            return Long.parseLong(fs);
        } catch (Exception ee) {
            throw new RuntimeException(ee);
        }
    }
}
