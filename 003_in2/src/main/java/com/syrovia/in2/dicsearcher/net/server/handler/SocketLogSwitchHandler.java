/*
 * Switches socket logging on or off. It reads the raw content of the first PARAMETER tag instead
 * of the usual KEY/VALUE pairs and passes it to SocketLogger.setStartLog as a boolean.
 */
package com.syrovia.in2.dicsearcher.net.server.handler;

import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.server.SocketLogger;
import com.syrovia.in2.dicsearcher.util.SimpleXMLUtil;

public class SocketLogSwitchHandler extends SocketCallHandlerAdaptor {
	
	@Override
	protected void findAndSetParameters(IRequest req, String xmlStr) {
		// Stores the whole tag content under the fixed name "PARAMETER", which call reads back.
		String paramsStr = SimpleXMLUtil.findTagValue(xmlStr, "PARAMETER");
		if(paramsStr != null)
			req.addParameter("PARAMETER", paramsStr);
	}
	
	@Override
	public void call(IRequest req, IResponse res) {
		boolean param = req.getParameterAsBool("PARAMETER");
		SocketLogger.setStartLog(param);
	}
}
