/*
 * Unchecked exception, so registHandler can throw it without declaring it, and the mapper's init
 * catches it per handler.
 */
package com.syrovia.in2.dicsearcher.net.server.handler;

public class HandlerRegistException extends RuntimeException {
	public HandlerRegistException() {
		super();
	}

	public HandlerRegistException(String message, Throwable cause) {
		super(message, cause);
	}

	public HandlerRegistException(String message) {
		super(message);
	}

	public HandlerRegistException(Throwable cause) {
		super(cause);
	}
}
