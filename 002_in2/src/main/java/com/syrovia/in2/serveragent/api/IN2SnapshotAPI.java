/*
 * Reads index snapshot data from the agent: which days have snapshots, and for one day either
 * per-index document counts or per-disk capacity. Each method builds its own PARAMETER element
 * instead of using the shared m_oParameter, sends it with sendRequest, and reads the RESULT
 * children of RETURN. On failure these methods return an empty collection, not null, with any
 * reason added to the error list. An empty result therefore needs getLastErrorMessage to tell "no
 * data" from "request failed". Days travel as yyyyMMdd text through DateUtil.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;

public class IN2SnapshotAPI extends IN2ServerAgentAPI {

    /**
     * Values for the TYPE attribute that select which table the "indexSnapshotInfo" request
     * returns.
     */
    public static final String TYPE_INDEX = "INDEX";
    public static final String TYPE_DISK  = "DISK";

    /**
     * Has no setters; getIndexList assigns the fields directly through the enclosing class's
     * access.
     */
    public static class IndexInfo {
        private String name;
        private int    documentCount;
        private int    maxDocumentCount;
        private Date   lastModify;
        private long   size;

        public String getName() {
            return name;
        }

        public int getDocumentCount() {
            return documentCount;
        }

        public int getMaxDocumentCount() {
            return maxDocumentCount;
        }

        public Date getLastModify() {
            return lastModify;
        }

        public long getSize() {
            return size;
        }

        /**
         * Counts documents included in the maximum but not in the live count; for example, a
         * maximum of 120 and a count of 100 give 20.
         */
        public int getDeleteCount() {
            return maxDocumentCount - documentCount;
        }

        @Override
        public String toString() {
            return new StringBuilder("IndexInfo [name=").append(name).append(", documentCount=")
                    .append(documentCount).append(", maxDocumentCount=").append(maxDocumentCount)
                    .append(", lastModify=").append(lastModify).append(", size=").append(size)
                    .append("]").toString();
        }
    }

    public static class DiskCapacityInfo {
        private final String name;
        private final long   capacity;
        private final long   used;

        public DiskCapacityInfo(String name, long capacity, long used) {
            this.name = name;
            this.capacity = capacity;
            this.used = used;
        }

        public String getName() {
            return name;
        }

        public long getCapacity() {
            return capacity;
        }

        public long getUsed() {
            return used;
        }

        public long getFree() {
            return capacity - used;
        }

        /**
         * Gives the used share of capacity, for example 250 used of 1000 gives 0.25. A zero
         * capacity gives NaN or Infinity from floating division instead of throwing.
         */
        public double usage() {
            return (double) used / capacity;
        }

        @Override
        public String toString() {
            return new StringBuilder("DiskCapacityInfo [name=").append(name).append(", capacity=")
                    .append(capacity).append(", used=").append(used).append("]").toString();
        }

    }

    /**
     * Days for which the server has index snapshots.
     */
    public Set<Date> getHasDays() {
        var param = new Element("PARAMETER");

        var requestXML = XMLToolUtil.makeRequestXML("indexSnapshotDays", "", param);
        Document document = sendRequest(requestXML);
        if (document == null) {
            return Collections.emptySet();
        }
        var root = document.getRootElement();

        var returnElement = getReturnElement(root);

        var result = getResult(root);

        if (result) {
            List<Element> days = returnElement.getChildren("RESULT");
            // A TreeSet returns the days in ascending order and drops repeated ones.
            var rtnValue = new TreeSet<Date>();
            for (Element d : days) {
                var textTrim = d.getTextTrim();
                rtnValue.add(DateUtil.getDate(textTrim, "yyyyMMdd"));
            }

            return rtnValue;

        }
        var strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
        m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);

        return Collections.emptySet();
    }

    public List<IndexInfo> getIndexList(Date snapshotDate) {
        var param = new Element("PARAMETER");
        // Only the yyyyMMdd part of snapshotDate is sent, so its time of day has no effect.
        param.setAttribute("DATE", DateUtil.getFormatString(snapshotDate, "yyyyMMdd"));
        param.setAttribute("TYPE", TYPE_INDEX);

        var requestXML = XMLToolUtil.makeRequestXML("indexSnapshotInfo", "", param);
        Document document = sendRequest(requestXML);
        if (document == null) {
            return Collections.emptyList();
        }
        var root = document.getRootElement();

        var returnElement = getReturnElement(root);

        var result = getResult(root);
        if (result) {
            var rtnValue = new ArrayList<IndexInfo>();
            List<Element> list = returnElement.getChildren("RESULT");
            for (Element ee : list) {
                var item = new IndexInfo();

                item.name = ee.getAttributeValue("NAME");
                // Every numeric attribute must be present and hold integer text; a parse failure
                // throws out of the method, because nothing here catches it.
                item.documentCount = Integer.parseInt(ee.getAttributeValue("NUMBER_OF_DOCUMENTS"));
                item.maxDocumentCount =
                        Integer.parseInt(ee.getAttributeValue("NUMBER_OF_MAX_DOCUMENT"));
                // LAST_MODIFIED carries date and time to the second in yyyyMMdd_HHmmss form.
                item.lastModify =
                        DateUtil.getDate(ee.getAttributeValue("LAST_MODIFIED"), "yyyyMMdd_HHmmss");
                item.size = Long.parseLong(ee.getAttributeValue("SIZE"));

                rtnValue.add(item);
            }

            return rtnValue;
        }
        var strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
        m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);

        return Collections.emptyList();
    }

    /**
     * Sends the same "indexSnapshotInfo" request as getIndexList, but with TYPE set to DISK, and
     * reads CAPACITY and USED for each row.
     */
    public List<DiskCapacityInfo> getDiskList(Date snapshotDate) {
        var param = new Element("PARAMETER");
        param.setAttribute("DATE", DateUtil.getFormatString(snapshotDate, "yyyyMMdd"));
        param.setAttribute("TYPE", TYPE_DISK);

        var requestXML = XMLToolUtil.makeRequestXML("indexSnapshotInfo", "", param);
        Document document = sendRequest(requestXML);
        if (document == null) {
            return Collections.emptyList();
        }
        var root = document.getRootElement();

        var returnElement = getReturnElement(root);

        var result = getResult(root);
        if (result) {
            var rtnValue = new ArrayList<DiskCapacityInfo>();
            List<Element> list = returnElement.getChildren("RESULT");
            for (Element ee : list) {
                var name = ee.getAttributeValue("NAME");
                var capacity = Long.parseLong(ee.getAttributeValue("CAPACITY"));
                var used = Long.parseLong(ee.getAttributeValue("USED"));

                // Built through the constructor because DiskCapacityInfo fields are final.
                var item = new DiskCapacityInfo(name, capacity, used);

                rtnValue.add(item);
            }

            return rtnValue;
        }
        var strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
        m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);

        return Collections.emptyList();
    }

}
