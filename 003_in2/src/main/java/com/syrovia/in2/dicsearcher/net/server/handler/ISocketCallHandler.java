package com.syrovia.in2.dicsearcher.net.server.handler;

import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.server.IServerContext;

/**
 * Socket processing logics
 *
 */
public interface ISocketCallHandler {
	/**
	 * Initialize handler by server instance
	 *
	 * @param serverInstance server instance
	 */
	void init(IServerContext serverInstance);
	
	/**
	 * Initialize interface to using self specific
	 */
	void init();
	
	/**
	 * Obtain server instance
	 *
	 * @return server instance
	 */
	IServerContext getServerContext();
	
	/**
	 * Destroy along with handler destroyed
	 */
	void destory();
	
	/**
	 * Execute handler with request parameters
	 *
	 * @param req request parameters
	 * @param res response of result
	 */
	void call(IRequest req, IResponse res);
	
	/**
	 * Make request to sent from xml string
	 *
	 * @param reqStr request string
	 * @return request message by xml string
	 */
	IRequest makeRequestFromXml(String reqStr);
	
	/**
	 * Make response message by request parameters
	 *
	 * @param req request parameters
	 * @return response of default property applied by request
	 */
	IResponse makeResponse(IRequest req);
	
	/**
	 * Make xml string from response
	 *
	 * @param res response result of execution
	 * @return result string processed with xml string format
	 */
	String makeXmlFromResponse(IResponse res);
}
