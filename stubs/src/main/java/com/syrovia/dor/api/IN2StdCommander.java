/*
 * Stand-in (not the maker's code): the client of the index-engine stand-in server
 * (stub.IndexEngineStandIn), asking it for its index list: <API><FUNCTION>ListIndex</FUNCTION>
 * <PARAMETER LIKE="" OPTION=""/></API>; the reply's RETURN holds one INDEX element per index.
 */
package com.syrovia.dor.api;

import com.syrovia.dor.api.common.IN2IndexInfo;

import java.util.ArrayList;

import org.jdom.Element;

import stub.XmlSocketServer;

public class IN2StdCommander {
	private String m_strIP;
	private int m_nPort;
	private String m_strLastErrorMessage;

	public void setServer(String ip, int port) {
		m_strIP = ip;
		m_nPort = port;
	}

	public void newQuery() {
		m_strLastErrorMessage = null;
	}

	public String getLastErrorMessage() {
		return m_strLastErrorMessage;
	}

	/** The indexes whose name contains like; null on failure. */
	public ArrayList<IN2IndexInfo> getlistIndex(String like, long option) {
		Element parameter = new Element("PARAMETER");
		parameter.setAttribute("LIKE", like);
		parameter.setAttribute("OPTION", Long.toString(option));
		try {
			Element root = XmlSocketServer.parse(XmlSocketServer.send(m_strIP, m_nPort, XmlSocketServer.request("ListIndex", parameter)));
			Element ret = root.getChild("RETURN");
			if (!Boolean.parseBoolean(root.getChildText("RESULT"))) {
				m_strLastErrorMessage = ret.getChildText("MESSAGE");
				return null;
			}
			ArrayList<IN2IndexInfo> list = new ArrayList<IN2IndexInfo>();
			for (Object o : ret.getChildren("INDEX")) {
				Element e = (Element) o;
				list.add(new IN2IndexInfo(e.getAttributeValue("NAME"), Long.parseLong(e.getAttributeValue("DOCS")),
						Long.parseLong(e.getAttributeValue("MAX_DOCS")), e.getAttributeValue("LAST_MODIFIED"),
						Long.parseLong(e.getAttributeValue("SIZE"))));
			}
			return list;
		} catch (Exception e) {
			m_strLastErrorMessage = e.toString();
			return null;
		}
	}
}
