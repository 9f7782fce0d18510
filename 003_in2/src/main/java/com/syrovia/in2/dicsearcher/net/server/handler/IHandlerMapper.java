package com.syrovia.in2.dicsearcher.net.server.handler;

/**
 * Logics to find handler for request
 *
 */
public interface IHandlerMapper {
	/**
	 * Properties keys that start with this value plus a dot name handler classes.
	 */
	String HANDLER_INI_KEY_PREFIX = "server.handler";

	ISocketCallHandler findHandler(String handlerKey);
}
