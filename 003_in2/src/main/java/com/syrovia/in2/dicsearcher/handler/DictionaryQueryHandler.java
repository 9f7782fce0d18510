/*
 * Serves dictionary searches. findAndSetParameters turns an API XML document into flat request
 * parameters. call reads those same parameter names, finds the dictionary in the DictionaryManager
 * shared through the server context, and stores the paged row set from the search as the return
 * object. appendXmlFromReturnObject renders that row set as a RETURN fragment. The parameter names
 * written in findAndSetParameters and read in call must be kept identical.
 */
package com.syrovia.in2.dicsearcher.handler;

import com.syrovia.in2.dicsearcher.SearchMethod;
import com.syrovia.in2.dicsearcher.data.IPagedRowSet;
import com.syrovia.in2.dicsearcher.dic.Dictionary;
import com.syrovia.in2.dicsearcher.dic.DictionaryManager;
import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.server.IServerContext;
import com.syrovia.in2.dicsearcher.net.server.handler.SocketCallHandlerAdaptor;
import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.util.StrUtil;
import com.syrovia.in2.dicsearcher.util.XMLUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

public class DictionaryQueryHandler extends SocketCallHandlerAdaptor {

    public void call(IRequest req, IResponse res) {

        IServerContext context = getServerContext();
        // This relies on the manager stored under DictionaryManager.KEY by the init handler.
        DictionaryManager dictMgr = (DictionaryManager) context.getAttribute(DictionaryManager.KEY);

        String dictId = req.getParameter("instance");
        String queryWord = req.getParameter("query");
        String methodStr = req.getParameter("method");
        boolean ignoreCase = req.getParameterAsBool("ignoreCase");
        boolean phoneme = req.getParameterAsBool("phoneme");
        boolean ignoreSpace = req.getParameterAsBool("ignoreSpace");
        boolean reverse = req.getParameterAsBool("reverse");
        // Each sort entry is a field name followed by " ASC" or " DESC", as findAndSetParameters
        // builds it; return is a plain comma-separated list of field names.
        String[] sortFields = StrUtil.tokenize(req.getParameter("sort"), ",");
        String[] resultFields = StrUtil.tokenize(req.getParameter("return"), ",");
        int offset = req.getParameterAsInt("offset");
        int count = req.getParameterAsInt("count");
        SearchMethod method = SearchMethod.findSearchMethod(methodStr, SearchMethod.PREFIX);

        Dictionary dict = dictMgr.getDictionary(dictId);
        // For an unknown instance, the failure and message are set and the method returns before
        // searching, without setting a return object.
        if (dict == null) {

            res.setResult(false);
            res.addMessage("Can't find dictionary: " + dictId);

            LogUtil.log(LogUtil.FATAL, "Can't find dictionary : " + dictId);

            return;
        }

        // offset and count come from the CURRENTCOUNT and SEARCHCOUNT tags respectively.
        IPagedRowSet pagedRowSet = dict.search(queryWord, method, ignoreCase, phoneme, ignoreSpace, reverse, sortFields, resultFields, offset, count);
        res.setReturnObj(pagedRowSet);
    }

    protected void appendXmlFromReturnObject(StringBuffer buff, Object retObj) {
        // Nothing is appended when there is no return object.
        if (retObj == null) {
            return;
        }

        IPagedRowSet pagedRowSet = (IPagedRowSet) retObj;

        buff.append("\t<RETURN>\n");
        // COLUMNS comes from getAllColumnNames, while the row elements below use getColumnName
        // over getColumnCount indexes, so the two lists are produced by separate calls.
        String[] columnNameArr = pagedRowSet.getAllColumnNames();
        buff.append("\t\t<COLUMNS>\n");
        for (int i = 0; i < columnNameArr.length; i++) {
            buff.append("\t\t\t<COLUMN>").append(columnNameArr[i]).append("</COLUMN>\n");
        }
        buff.append("\t\t</COLUMNS>\n");

        int rowCount = pagedRowSet.getRowCount();
        int colCount = pagedRowSet.getColumnCount();
        // Each row becomes a LIST element with one child per column named after that column. For
        // example, columns KEY,KOR and row X,안녕 give LIST containing KEY X and KOR 안녕. Values are
        // escaped with spCharEncode, column names are written unescaped, and a null value leaves
        // an empty element.
        for (int i = 0; i < rowCount; i++) {
            buff.append("\t\t<LIST>\n");
            for (int j = 0; j < colCount; j++) {
                buff.append("\t\t\t<").append(pagedRowSet.getColumnName(j)).append(">");

                String value = pagedRowSet.getString(i, j);
                if (value != null) {
                    buff.append(XMLUtil.spCharEncode(value));
                }
                buff.append("</").append(pagedRowSet.getColumnName(j)).append(">\n");
            }
            buff.append("\t\t</LIST>\n");
        }
        // TOTALCOUNT comes from getTotalRowCount, while CURRENTCOUNT repeats getRowCount, which is
        // the number of LIST elements written above.
        buff.append("\t\t<TOTALCOUNT>").append(pagedRowSet.getTotalRowCount()).append("</TOTALCOUNT>\n").append("\t\t<CURRENTCOUNT>").append(pagedRowSet.getRowCount()).append("</CURRENTCOUNT>\n");
        buff.append("\t</RETURN>\n");

    }



    /**
     * A parameter is added only when its tag exists, so an absent tag leaves that parameter unset
     * for call. The query text sits in a QUERY element nested inside QUERY.
     */
    protected void findAndSetParameters(IRequest req, String xmlStr) {
        XPathReader xpath = new XPathReader(xmlStr);

        if (xpath.hasTag("/API/INSTANCE"))
            req.addParameter("instance", xpath.getText("/API/INSTANCE"));

        if (xpath.hasTag("/API/QUERY/QUERY"))
            req.addParameter("query", xpath.getText("/API/QUERY/QUERY"));

        if (xpath.hasTag("/API/QUERY/METHOD"))
            req.addParameter("method", xpath.getText("/API/QUERY/METHOD"));

        if (xpath.hasTag("/API/QUERY/PHONEME"))
            req.addParameter("phoneme", xpath.getText("/API/QUERY/PHONEME"));

        if (xpath.hasTag("/API/QUERY/REVERSE"))
            req.addParameter("reverse", xpath.getText("/API/QUERY/REVERSE"));

        if (xpath.hasTag("/API/QUERY/IGNORE_SPACE"))
            req.addParameter("ignoreSpace", xpath.getText("/API/QUERY/IGNORE_SPACE"));

        if (xpath.hasTag("/API/QUERY/IGNORE_CASE"))
            req.addParameter("ignoreCase", xpath.getText("/API/QUERY/IGNORE_CASE"));

        // Field text and the ASC attribute are paired by index. For example, KEY with ASC="true"
        // and ENG with ASC="false" become "KEY ASC,ENG DESC".
        if (xpath.hasTag("/API/SORT/FIELD")) {
            String[] fieldArr = xpath.getTextValues("/API/SORT/FIELD");
            boolean[] isAscArr = xpath.getAttrValuesAsBool("/API/SORT/FIELD", "ASC");
            for (int i = 0; i < fieldArr.length; i++) {
                fieldArr[i] = fieldArr[i] + (isAscArr[i] ? " ASC" : " DESC");
            }
            req.addParameter("sort", StrUtil.mergeStr(fieldArr, ","));
        }

        // CURRENTCOUNT becomes offset and SEARCHCOUNT becomes count. For example, 0 and 30 request
        // the first 30 rows.
        if (xpath.hasTag("/API/CURRENTCOUNT"))
            req.addParameter("offset", xpath.getText("/API/CURRENTCOUNT"));

        if (xpath.hasTag("/API/SEARCHCOUNT"))
            req.addParameter("count", xpath.getText("/API/SEARCHCOUNT"));

        if (xpath.hasTag("/API/RETURN/FIELD")) {
            // For example, FIELD values KEY, KOR, ENG and JPN merge to "KEY,KOR,ENG,JPN".
            String[] fieldArr = xpath.getTextValues("/API/RETURN/FIELD");
            req.addParameter("return", StrUtil.mergeStr(fieldArr, ","));
        }
    }
}
