/*
 * Fallback handler that reports failure, adding a message that names the requested function and
 * leaving no return object.
 */
package com.syrovia.in2.dicsearcher.net.server.handler;

import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;

public class UnknownRequestSocketCallHandler extends SocketCallHandlerAdaptor {
	@Override
	public void call(IRequest req, IResponse res) {
		res.setResult(false);
		res.addMessage(new StringBuilder(100)
				.append("요청을 처리할 Handler를 찾을 수 없습니다: ")
				.append(req.getFunction())
				.toString()
		);
	}
}
