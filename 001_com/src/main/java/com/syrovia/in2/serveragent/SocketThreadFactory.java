/*
 * A commons-pool factory that creates SocketWorkThread instances and clears their client socket
 * reference when the pool passivates them.
 */
package com.syrovia.in2.serveragent;

import org.apache.commons.pool.BasePoolableObjectFactory;

public class SocketThreadFactory extends BasePoolableObjectFactory {
	public SocketThreadFactory() {

	}

	@Override
	public Object makeObject() {
		return new SocketWorkThread();
	}

	@Override
	public void passivateObject(Object obj) {
		SocketWorkThread workThread = (SocketWorkThread) obj;
		workThread.finalize();
	}
}
