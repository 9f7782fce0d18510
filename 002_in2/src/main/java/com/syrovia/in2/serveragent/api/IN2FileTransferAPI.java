package com.syrovia.in2.serveragent.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.ByteBuffer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * FileTransferAPI Abstract APIs
 */
public abstract class IN2FileTransferAPI extends IN2ServerAgentAPI {

    // Package P2P Header Size
    public static final int HEADER_SIZE = 4096;

    // Protocol Magic Number
    public static final byte[] MAGICNUMBER = ByteBuffer.allocate(4).putInt(0xffaaffbb).array();

    /**
     * Transmit File Information Class
     */
    public static class TransProgress {
        /** Transmit total size  */
        private long total = 0;
        /** Transmit size */
        private long progress = 0;

        public long getTotal() { return total; }
        void setTotal(long total) { this.total = total; }
        public long getProgress() { return progress; }
        void setProgress(long progress) { this.progress = progress; }
        /**
         * Guards against 0/0 giving NaN. Example: progress 1024 of total 4096 gives 0.25.
         */
        public double getRate() {
            if (total == 0) {
                return 0;
            } else {
                return ((double)progress / (double)total);
            }
        }
        public void addProgess(int size) { this.progress += size; }
    }

    /* Event Information */
    protected TransProgress progress;
    /* Work Cancel Request Flag */
    protected volatile boolean cancel = false;

    /**
     * Get Header header area
     * @param strRequestXML Request XML String
     * @return byte[]
     */
    public static byte[] getHeaderByte(String strRequestXML) {
        // The XML bytes must fit in 4096. Longer requests make arraycopy throw
        // IndexOutOfBoundsException, and shorter ones leave trailing zero bytes.
        byte[] metainfo = new byte[HEADER_SIZE + MAGICNUMBER.length];
        // Encoded with the platform default charset.
        byte[] command = strRequestXML.getBytes();

        System.arraycopy(MAGICNUMBER, 0, metainfo, 0, MAGICNUMBER.length);
        System.arraycopy(command, 0, metainfo, MAGICNUMBER.length, command.length);

        return metainfo;
    }

    /**
     * Get Event Information
     * @return TransProgress
     */
    public TransProgress getProgress() { return progress; }

    /**
     * Header Element Receive
     * @param is
     * @return
     * @throws java.io.IOException
     * @throws org.jdom.JDOMException
     */
    protected Element readHeader(InputStream is) throws IOException, JDOMException {
        // Expects the reply header to start directly with the 4096-byte XML area. No magic number
        // is read here.
        String headerXml = readHeaderString(is);
        // A new builder per call, replacing the shared field.
        m_oSaxBuilder = new SAXBuilder();
        // external entities and DTDs are not resolved
        m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        m_oSaxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = m_oSaxBuilder.build(new StringReader(headerXml));
        return document.getRootElement();
    }

    /**
     * Return String to parse from the InputStream.
     * @param inputStream
     * @return
     * @throws java.io.IOException
     */
    public static String readHeaderString(InputStream inputStream) throws IOException {
        // Reads until 4096 bytes arrive or the stream ends. A short stream leaves the rest as zero
        // bytes.
        byte[] requestHeader = new byte[HEADER_SIZE];

        int off = 0;
        int len = requestHeader.length;
        int totalRead = 0;
        do {
            int readLength = inputStream.read(requestHeader, off, len);
            if (readLength == -1) {
                break;
            }

            totalRead += readLength;
            off = totalRead;
            len = HEADER_SIZE - totalRead;
        } while (totalRead < HEADER_SIZE);

        String requestXml = new String(requestHeader);
        // trim strips the zero padding, since NUL is below the space character.
        requestXml = requestXml.trim();

        return requestXml;
    }

    /**
     * Data send cancel
     */
    public void cancel() {
        // Only sets the flag. download checks it between reads.
        cancel = true;
    }
}
