/*
 * Sends dictionary jobs to the server agent and returns the task ID the agent assigns. Both
 * operations work the same way. They build a PARAMETER element with the dictionary type, the
 * current locale, the system group and one SERVER element per target service. They send it as an
 * "export2DB" or "applyDic" request through the inherited sendRequest and read TASK_ID from a
 * successful reply. Targets come either from an explicit array or from the service list built with
 * addService and emptied with clearService. Failures return null and are recorded in the inherited
 * m_oError.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Dictionary;
import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.util.ArrayList;

import org.jdom.Element;

/**
 * 사전 API
 */
public class IN2DictionaryAPI extends IN2ServerAgentAPI {

    /**
     * Filled by addService and read by the overloads that take no server array. No request empties
     * it, so entries carry over to later calls until clearService is called.
     */
    private ArrayList<IN2Server> m_alServiceName = new ArrayList<IN2Server>();
    /**
     * Sent as the LOCALE element of every request; it starts as the Korean dictionary locale
     * constant until setLocale changes it.
     */
    private int m_nLocale = IN2Dictionary.DIC_LOCALE_KOREAN;

    /**
     * 사전 로케일 설정
     * @param nLocale
     */
    public void setLocale(int nLocale){
        // The value is not checked; whatever integer is set is written into later requests
        // unchanged.
        m_nLocale = nLocale;
    }

    /**
     * 사전 로케일
     * @return
     */
    public int getLocale(){
        return m_nLocale;
    }

    /**
     * Duplicates are not filtered, so adding the same type and port twice produces two identical
     * SERVER elements.
     */
    public void addService(int nServerType, int nPort) {
        m_alServiceName.add(new IN2Server(nServerType, nPort));
    }

    public void clearService() {
        m_alServiceName.clear();
    }

    /**
     * 사전을 데이터베이스로 내보내기
     * @param nSystemGroup
     * @param nDic (사전 종류 - IN2Dictionary)
     * @return
     */

    public String exportDatabase(int nSystemGroup, int nDic) {
        // An empty service list becomes a zero-length array, which the overload below replaces
        // with the default server.
        return exportDatabase(m_alServiceName.toArray(new IN2Server[0]), nSystemGroup, nDic);
    }

    /**
     * Returns the TASK_ID text on success. It returns null if sendRequest returns null, if the
     * reply reports failure, or if reading the reply throws.
     */
    public String exportDatabase(IN2Server[] oServer, int nSystemGroup, int nDic) {
        LogUtil.log(LogUtil.INFO, "IN2DictionaryAPI requests export dictionary to Database");

        boolean bResult = false;

        String strServerMsg = null;

        // return 결과정보
        String strTaskID = null;

        // xml 생성
        Element oParam = new Element("PARAMETER");

        // Only the local reference is reassigned, so the caller's array is untouched. With no
        // targets, the request names a single TMSERVER service on port 10100.
        if(oServer == null || oServer.length == 0) {
            oServer = new IN2Server[1];
            oServer[0] = new IN2Server(IN2Server.SERVER_TYPE_TMSERVER, 10100);
        }

        // The request lists DICTIONARY, LOCALE and SYSTEM_GROUP first, followed by one SERVER
        // element per target in array order.
        oParam.addContent(XMLToolUtil.createElement("DICTIONARY", IN2Dictionary.getDicType(nDic)));
        oParam.addContent(XMLToolUtil.createElement("LOCALE", getLocale()));
        oParam.addContent(XMLToolUtil.createElement("SYSTEM_GROUP", nSystemGroup));

        for(int i = 0; i < oServer.length; i++) {
            Element oServerInfo = new Element("SERVER");
            // NAME carries the type's name as returned by IN2Server.getServerType, not the numeric
            // type passed to addService.
            oServerInfo.addContent(XMLToolUtil.createElement("NAME", IN2Server.getServerType(oServer[i].getServerType())));
            oServerInfo.addContent(XMLToolUtil.createElement("PORT", oServer[i].getServerPort()));

            oParam.addContent(oServerInfo);
        }

        // request
        if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("export2DB", "", oParam))) != null) {
            m_oRootElement = m_oXmlDocument.getRootElement();

            // return 데이터 구분
            try {
                // If TASK_ID or MESSAGE is absent, getChild returns null and the following
                // getTextTrim throws. That exception lands in the catch below and is recorded as
                // ERROR_CODE_ERROR.
                bResult = this.getResult(m_oRootElement);
                Element oReturnElement = this.getReturnElement(m_oRootElement);

                // 성공시
                if(bResult) {
                    strTaskID = oReturnElement.getChild("TASK_ID").getTextTrim();
                } else {
                    // 서버측 에러 메시지
                    strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
                    m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
                }
            } catch (Exception e) {
                // strTaskID is still null here, so the caller sees null after recording the
                // exception message.
                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
                e.printStackTrace();
            }
        }

        return strTaskID;
    }

    /**
     * 사전 적용
     * @param nSystemGroup
     * @param nDic (사전 종류 - IN2Dictionary)
     * @return
     */

    public String applyDic(IN2Server oServer, int nSystemGroup, int nDic) {
        // The array has length 1 even when oServer is null, so the default-server fallback in the
        // array overload does not apply to calls made through this method.
        IN2Server[] oArrayServer = new IN2Server[1];
        oArrayServer[0] = oServer;

        return applyDic(oArrayServer, nSystemGroup, nDic);
    }

    public String applyDic(int nSystemGroup, int nDic) {
        return this.applyDic(m_alServiceName.toArray(new IN2Server[0]), nSystemGroup, nDic);
    }

    /**
     * Builds the same parameters as exportDatabase and differs only in the request name "applyDic"
     * and in not writing a log line first.
     */
    public String applyDic(IN2Server[] oServer, int nSystemGroup, int nDic) {
        boolean bResult = false;

        String strServerMsg = null;

        // return 결과정보
        String strTaskID = null;

        // xml 생성
        Element oParam = new Element("PARAMETER");

        if(oServer == null || oServer.length == 0) {
            oServer = new IN2Server[1];
            oServer[0] = new IN2Server(IN2Server.SERVER_TYPE_TMSERVER, 10100);
        }

        oParam.addContent(XMLToolUtil.createElement("DICTIONARY", IN2Dictionary.getDicType(nDic)));
        oParam.addContent(XMLToolUtil.createElement("LOCALE", getLocale()));
        oParam.addContent(XMLToolUtil.createElement("SYSTEM_GROUP", nSystemGroup));

        for(int i = 0; i < oServer.length; i++) {
            Element oServerInfo = new Element("SERVER");
            oServerInfo.addContent(XMLToolUtil.createElement("NAME", IN2Server.getServerType(oServer[i].getServerType())));
            oServerInfo.addContent(XMLToolUtil.createElement("PORT", oServer[i].getServerPort()));

            oParam.addContent(oServerInfo);
        }

        // request
        if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("applyDic", "", oParam))) != null) {
            m_oRootElement = m_oXmlDocument.getRootElement();

            // return 데이터 구분
            try {
                bResult = this.getResult(m_oRootElement);
                Element oReturnElement = this.getReturnElement(m_oRootElement);

                // 성공시
                if(bResult) {
                    strTaskID = oReturnElement.getChild("TASK_ID").getTextTrim();
                } else {
                    // 서버측 에러 메시지
                    strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
                    m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
                }
            } catch (Exception e) {
                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
                e.printStackTrace();
            }
        }

        return strTaskID;
    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        // Demo run: it applies a dictionary to the default target and then asks the agent for that
        // task's status. If applyDic returned null, null is passed to getTaskStatus.
        String strTaskID = null;

        IN2DictionaryAPI api1 = new IN2DictionaryAPI();
        api1.setServer("127.0.0.1", 10510);

        strTaskID = api1.applyDic(1, IN2Dictionary.DIC_TYPE_STOPWORD);
        // Nothing was added with addService, so the request above already used the default
        // TMSERVER fallback, and this call only empties an empty list.
        api1.clearService();
        System.out.println("task-id[" + strTaskID + "] status : "+ api1.getTaskStatus(strTaskID));

    }

}
