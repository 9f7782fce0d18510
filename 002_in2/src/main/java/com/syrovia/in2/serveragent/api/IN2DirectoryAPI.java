/*
 * Asks the server agent for the contents of a remote directory and keeps the parsed entries for
 * later lookups. getFileList(String) sends a "GetFileList" request carrying the service port, the
 * path and the extension filter. It turns each reply ROW into a map of column name to text and
 * stores directories ahead of files. getTotalFileCount, getFileInfo and getFileList() only read
 * that stored list, so they reflect the most recent getFileList(String) call. getFileList()
 * converts the maps into FileInfo objects.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * 디렉토리 API
 */

public class IN2DirectoryAPI extends IN2ServerAgentAPI {

    /**
     * Chosen in getFileList() from the "type" column: "Directory" maps to DIRECTORY, "File" maps
     * to FILE, and any other value maps to UNKNOWN.
     */
    public enum FileType {
        DIRECTORY, FILE, UNKNOWN;
    }

    // file extension (txt, xml, xls...)
    private String m_strFileExt = "";

    /**
     * Holds HashMap<String,String> entries with all directory rows followed by all other rows.
     * Each getFileList(String) call replaces its contents.
     */
    private ArrayList m_ArrListFile = new ArrayList();

    /** 확장파일명 설정
     * @param strFileExt
     */
    public void setFileExt(String strFileExt) {
        // Sent as FILE_EXT; the default empty string is sent as an empty element.
        m_strFileExt = strFileExt;
    }

    /**
     * Returns true only when the reply reports success and every row parses. Otherwise it returns
     * false with the error recorded in m_oError.
     */
    public boolean getFileList(String filePath) {
        boolean bResult = false;

        String strServerMsg = null;

        // The list is emptied before the request, so a failed or rejected request leaves it empty
        // rather than holding the previous listing.
        m_ArrListFile.clear();

        // xml 생성
        Element oParam = new Element("PARAMETER");

        // m_nServicePort is inherited and set with setServicePort, as the demo below does before
        // calling this method.
        oParam.addContent(XMLToolUtil.createElement("SERVICE_PORT", m_nServicePort));

        Element oDirInfo = new Element("DIR_INFO");

        oDirInfo.addContent(XMLToolUtil.createElement("DIRECTORY", filePath));
        oDirInfo.addContent(XMLToolUtil.createElement("FILE_EXT", m_strFileExt));

        oParam.addContent(oDirInfo);

        // request
        if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("GetFileList", "", oParam))) != null) {
            m_oRootElement = m_oXmlDocument.getRootElement();

            // return 데이터 구분
            try {
                bResult = this.getResult(m_oRootElement);
                Element oReturnElement = this.getReturnElement(m_oRootElement);

                // 성공시
                if(bResult) {
                    ArrayList<HashMap<String,String>> arrListTypeDir = new ArrayList<HashMap<String,String>>();
                    ArrayList<HashMap<String,String>> arrListTypeFile = new ArrayList<HashMap<String,String>>();

                    Element elementRow = null;
                    HashMap<String,String> hmapFileInfo = null;

                    // If DIR_INFO is missing, this throws into the catch below. The rows are
                    // collected in local lists and copied over only at the end, so the stored list
                    // stays empty in that case.
                    List<Element> listRows = oReturnElement.getChild("DIR_INFO").getChildren("ROW");

                    for (int i=0; i<listRows.size(); i++) {
                        elementRow = listRows.get(i);

                        hmapFileInfo = new HashMap<String,String>();

                        List<Element> listColumns = elementRow.getChildren("COLUMN");
                        Element elementColumn = null;

                        for (int column=0; column<listColumns.size(); column++) {
                            elementColumn = listColumns.get(column);

                            // Map keys come from each COLUMN's name attribute. If a row repeats a
                            // name, the later column's text overwrites the earlier one.
                            hmapFileInfo.put(elementColumn.getAttributeValue("name"), elementColumn.getTextTrim());
                        }

                        // This test ignores case, and a row with no "type" column gets null here
                        // and is filed with the files.
                        if("DIRECTORY".equalsIgnoreCase(hmapFileInfo.get("type")))
                            arrListTypeDir.add(hmapFileInfo);
                        else
                            arrListTypeFile.add(hmapFileInfo);

                    }

                    // Directories come first, then files, each group in reply order. For example,
                    // reply rows file a, directory b, file c are stored as b, a, c.
                    m_ArrListFile.addAll(arrListTypeDir);
                    m_ArrListFile.addAll(arrListTypeFile);
                } else {
                    strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
                    m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);

                    // Returns false with the server's MESSAGE recorded; the stored list is left
                    // empty.
                    return bResult;
                }
            } catch (Exception e) {
                bResult = false;
                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
                e.printStackTrace();
            }
        }

        return bResult;
    }

    public int getTotalFileCount() {
        return m_ArrListFile.size();
    }

    /** 파일정보 얻기
     * @param idx index
     * @param key 파일정보 key ("fullPath", "displayName", "size", "lastModified", "type", "attrib")
     * @return
     */
    public String getFileInfo(int idx, String key) {
        // An index outside 0 to getTotalFileCount()-1 throws IndexOutOfBoundsException. A key
        // absent from the row returns null.
        HashMap<String,String> hmapFileInfo = (HashMap<String,String>)m_ArrListFile.get(idx);
        return hmapFileInfo.get(key);
    }

    /**
     * Converts the stored maps without contacting the server, so it returns an empty list until
     * getFileList(String) has succeeded.
     */
    public List<FileInfo> getFileList() {
        List<FileInfo> result = new ArrayList<FileInfo>();

        for (int i = 0; i < getTotalFileCount(); i++) {
            FileInfo info = new FileInfo();

            info.displayName = getFileInfo(i, "displayName");
            info.fullPath = getFileInfo(i, "fullPath");
            // A missing or non-numeric "size" column throws NumberFormatException, which is not
            // caught here and ends the whole conversion.
            info.size = Long.parseLong(getFileInfo(i, "size"));
            try {
                // A date that does not parse with this pattern is replaced by the current time
                // instead of failing.
                info.lastModified = DateUtil.getDate(getFileInfo(i, "lastModified"), "yyyy/MM/dd HH:mm:ss");
            } catch (Exception ex) {
                info.lastModified = new Date();
            }

            String typeStr = getFileInfo(i, "type");
            // This match is case-sensitive, unlike the sorting above: a type of "DIRECTORY" is
            // sorted with the directories but becomes UNKNOWN here. A row with no "type" column
            // makes typeStr null, and equals then throws.
            if (typeStr.equals("Directory")) {
                info.type = FileType.DIRECTORY;
            } else if (typeStr.equals("File")) {
                info.type = FileType.FILE;
            } else {
                info.type = FileType.UNKNOWN;
            }

            info.attrib = getFileInfo(i, "attrib");

            result.add(info);
        }

        return result;
    }

    /**
     * 파일 정보
     */
    public static class FileInfo implements Serializable {

        private static final long serialVersionUID = -3767304982295796010L;

        // 파일명
        private String displayName = null;

        // 파일경로명
        private String fullPath = null;

        // 파일크기
        private long size = 0;

        // 파일 생성 일자
        private Date lastModified = null;

        // 파일 유형 (Directory, File)
        private FileType type = null;

        // 파일 속성
        private String attrib = null;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getFullPath() {
            return fullPath;
        }

        public void setFullPath(String fullPath) {
            this.fullPath = fullPath;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public Date getLastModified() {
            return lastModified;
        }

        public void setLastModified(Date lastModified) {
            this.lastModified = lastModified;
        }

        public FileType getType() {
            return type;
        }

        public void setType(FileType type) {
            this.type = type;
        }

        public String getAttrib() {
            return attrib;
        }

        public void setAttrib(String attrib) {
            this.attrib = attrib;
        }

        public static long getSerialversionuid() {
            return serialVersionUID;
        }

        @Override
        public int hashCode() {
            // The hash uses only fullPath, matching equals, so a null path hashes to 0.
            return ((fullPath == null) ? 0 : fullPath.hashCode());
        }

        @Override
        public boolean equals(Object obj) {
            // Two FileInfo objects are equal whenever their fullPath values match, even if size,
            // date or type differ.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof FileInfo))
                return false;
            FileInfo other = (FileInfo) obj;
            if (fullPath == null) {
                if (other.fullPath != null)
                    return false;
            } else if (!fullPath.equals(other.fullPath))
                return false;
            return true;
        }

        @Override
        public String toString() {
            return "FileInfo [displayName=" + displayName + ", fullPath=" + fullPath + ", size=" + size + ", lastModified=" + lastModified + ", type=" + type + ", attrib=" + attrib + "]";
        }

    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        IN2DirectoryAPI api = new IN2DirectoryAPI();
        api.setServer("203.0.113.31", 10510);

        api.setServer("203.0.113.75", 10510);

        // The path token in the call below is sent unchanged as DIRECTORY, together with the "xml"
        // extension filter and service port 18100.
        api.setFileExt("xml");
        api.setServicePort(18100);

        // For each stored entry, six fields are printed in list order, directories first.
        if(api.getFileList("$CONF_XML_BASE")) {
            for (int i = 0; i < api.getTotalFileCount(); i++) {
                System.out.println(api.getFileInfo(i, "displayName"));
                System.out.println(api.getFileInfo(i, "fullPath"));
                System.out.println(api.getFileInfo(i, "size"));
                System.out.println(api.getFileInfo(i, "lastModified"));
                System.out.println(api.getFileInfo(i, "type"));
                System.out.println(api.getFileInfo(i, "attrib"));
            }
        }

    }

}
