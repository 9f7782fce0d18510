/*
 * Prints, without asserting, both conversions in DictionaryQueryHandler. testMakeRequestFromXml
 * passes a sample API document through makeRequestFromXml, and testMakeResponse builds a response
 * with a small row set and prints makeXmlFromResponse. Neither test needs a server context or
 * loaded dictionaries, because call is never invoked.
 */
package com.syrovia.in2.dicsearcher.handler;

import com.syrovia.in2.dicsearcher.data.DefaultPagedRowSet;
import com.syrovia.in2.dicsearcher.net.DefaultResponse;
import com.syrovia.in2.dicsearcher.net.server.handler.SocketCallHandlerAdaptor;

import junit.framework.TestCase;


public class DictionaryQueryHandlerTest extends TestCase {
    public void testMakeRequestFromXml() {
        // The sample has no IGNORE_CASE tag, so no ignoreCase parameter is added. The sort
        // parameter should read "KEY ASC,ENG DESC", offset 0, count 30, and return
        // "KEY,KOR,ENG,JPN".
        String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
                "<API>\n" +
                "    <VERSION>1.1</VERSION>\n" +
                "    <DESCRIPTION>[IN2] DicSearcher API</DESCRIPTION>\n" +
                "    <FUNCTION>DicSearcher</FUNCTION>\n" +
                "    <INSTANCE>XXX</INSTANCE>\n" +
                "    <QUERY>\n" +
                "        <QUERY>안양톨</QUERY>\n" +
                "        <METHOD>PREFIX</METHOD>\n" +
                "        <PHONEME>TRUE</PHONEME>\n" +
                "        <REVERSE>FALSE</REVERSE>\n" +
                "        <IGNORE_SPACE>TRUE</IGNORE_SPACE>\n" +
                "    </QUERY>\n" +
                "    <SORT>\n" +
                "        <FIELD ASC=\"true\">KEY</FIELD>\n" +
                "        <FIELD ASC=\"false\">ENG</FIELD>\n" +
                "    </SORT>\n" +
                "    <CURRENTCOUNT>0</CURRENTCOUNT>\n" +
                "    <SEARCHCOUNT>30</SEARCHCOUNT>\n" +
                "    <RETURN>\n" +
                "        <FIELD>KEY</FIELD>\n" +
                "        <FIELD>KOR</FIELD>\n" +
                "        <FIELD>ENG</FIELD>\n" +
                "        <FIELD>JPN</FIELD>\n" +
                "    </RETURN>\n" +
                "</API>";

        SocketCallHandlerAdaptor adaptor = new DictionaryQueryHandler();
        System.out.println(adaptor.makeRequestFromXml(xmlStr));
    }

    public void testMakeResponse() {
        DefaultResponse res = new DefaultResponse();
        res.setVersion("1.0");
        res.setResult(true);
        res.addMessage("잘 처리했어.");
        res.addMessage("믿어 주세요.");

        // With three columns and two added rows, the output should list KEY, KOR and ENG under
        // COLUMNS, followed by two LIST elements.
        DefaultPagedRowSet rs = new DefaultPagedRowSet(new String[] {"KEY", "KOR", "ENG"});
        rs.addRow(new String[] {"X", "안녕", "Hi"});
        rs.addRow(new String[] {"Y", "잘가", "Bye"});
        res.setReturnObj(rs);

        SocketCallHandlerAdaptor adaptor = new DictionaryQueryHandler();
        System.out.println(adaptor.makeXmlFromResponse(res));
    }

}
