/*
 * Holds one process-wide iBATIS SqlMapClient, built from the resource named by
 * AGENT.DIC_DB.SQLMAP.PATH in the agent's properties. A static initializer builds it when the
 * class is first used, getSqlMapInstance returns the current client, and reloadSqlMapConfig
 * rebuilds it.
 */
package com.syrovia.in2.serveragent.db;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.syrovia.in2.serveragent.SocketServerAgent;

import java.io.Reader;
import java.util.Properties;

public class SqlMapClientManager {

	private static SqlMapClient sqlMap;

	protected static Object object_lock = new Object();

	static {
		loadSqlMapConfig();
	}

	public static SqlMapClient getSqlMapInstance() {
		return sqlMap;
	}

	/**
	 * A missing or empty path, or a build error, is printed and rethrown as a RuntimeException.
	 * When this happens during static initialization, the class fails to load.
	 */
	public static void loadSqlMapConfig() {
		try {
			Properties prop = SocketServerAgent.getProperties();
			String resource = prop.getProperty("AGENT.DIC_DB.SQLMAP.PATH");
			if (resource == null || resource.length() <= 0) {
				throw new Exception("Can't find configuration! : AGENT.DIC_DB.SQLMAP.PATH");
			}

			Reader reader = Resources.getResourceAsReader(resource);
			sqlMap = SqlMapClientBuilder.buildSqlMapClient(reader);
			System.out.println("[" + resource + "] load sqlmap completely...");
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Error initializing SqlMapClientManager class. Cause: " + e);
		}
	}

	/**
	 * sqlMap is cleared before rebuilding, so callers see null while the reload runs and
	 * afterwards if it throws. Only reload callers share object_lock.
	 */
	public static void reloadSqlMapConfig() {
		synchronized (object_lock) {
			sqlMap = null;
			System.out.println("trying rto reload sqlmap...");
			loadSqlMapConfig();
		}
	}
}
