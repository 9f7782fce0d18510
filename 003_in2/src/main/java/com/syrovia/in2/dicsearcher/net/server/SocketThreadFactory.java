/*
 * Supplies the pool's workers. makeObject creates an empty worker, and passivateObject, which runs
 * when a worker is returned, clears its socket reference until the next init gives it a new
 * client.
 */
package com.syrovia.in2.dicsearcher.net.server;

import org.apache.commons.pool.BasePoolableObjectFactory;

/**
 * IN2<br>
 * Socket Proxy<br>
 */
public class SocketThreadFactory extends BasePoolableObjectFactory {

	/**
	 * Override Method.
	 * @see org.apache.commons.pool.PoolableObjectFactory#makeObject()
	 */
	public Object makeObject() {
		return new SocketWorkerThread();
	}

	/**
	 * Override Method
	 * @see org.apache.commons.pool.BasePoolableObjectFactory#passivateObject(java.lang.Object)
	 */
	public void passivateObject(Object obj) {
		SocketWorkerThread workThread = (SocketWorkerThread) obj;
		workThread.finalize();
	}

	/**
	 * Override Method
	 * @see org.apache.commons.pool.BasePoolableObjectFactory#destroyObject(java.lang.Object)
	 */
	public void destroyObject(Object obj) throws Exception {
		obj = null;
		System.gc();
	}

}
