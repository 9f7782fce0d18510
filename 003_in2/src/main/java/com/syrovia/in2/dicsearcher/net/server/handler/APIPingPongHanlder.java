/*
 * Answers a ping by setting the response's return object to the version string from the shared
 * IN2Properties instance, leaving the result flag untouched.
 */
package com.syrovia.in2.dicsearcher.net.server.handler;

import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.util.IN2Properties;

public class APIPingPongHanlder extends SocketCallHandlerAdaptor {
	@Override
	public void call(IRequest req, IResponse res) {
		IN2Properties oIN2Prop = IN2Properties.getInstance();
		res.setReturnObj(oIN2Prop.getVersion());
	}
}
