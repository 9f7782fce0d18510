/*
 * Echo handler that marks the call successful and returns the request's parameters turned into a
 * single string with String.valueOf.
 */
package com.syrovia.in2.dicsearcher.net.server.handler;

import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;

public class EchoSocketCallHandler extends SocketCallHandlerAdaptor {
	@Override
	public void call(IRequest req, IResponse res) {
		res.setResult(true);
		res.setReturnObj(String.valueOf(req.getParameters()));
	}
}
