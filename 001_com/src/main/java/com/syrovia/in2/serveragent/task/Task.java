/*
 * Keeps per-task rows in an event table through iBATIS SQL maps. insertTask creates a row keyed by
 * task id, updateTaskStatus rewrites its op_code, selectTaskStatus reads op_code back as an int,
 * and deleteTask removes the row. The task code given at insert and the later status both go
 * through the same op_code parameter, so after an update the original code can no longer be read
 * here. Each instance takes its SqlMapClient from SqlMapClientManager when it is constructed. SQL
 * errors are printed and turned into a false result or a FAIL status rather than thrown.
 */
package com.syrovia.in2.serveragent.task;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.db.SqlMapClientManager;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Task {
	public static final int TASK_CODE_REQ_DIC_APPLY = 100;
	
	public static final int TASK_STATUS_REQ = 100;
	public static final int TASK_STATUS_SUCC = 200;
	public static final int TASK_STATUS_FAIL = 300;

	private final SqlMapClient m_sqlMap;
	
	public Task() {
		m_sqlMap = SqlMapClientManager.getSqlMapInstance();
	}
	
	@SuppressWarnings("unchecked")
	public int selectTaskStatus(String strTaskID)
	throws Exception {
		Map<String, Object> oMap = null;
		
		try {
			// A SQLException leaves oMap null, which the next check turns into TASK_STATUS_FAIL,
			// so callers cannot tell a missing row from a failed query.
			oMap = (Map<String, Object>)m_sqlMap.queryForObject("selectEventByTaskID", strTaskID);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		
		if (oMap == null) return TASK_STATUS_FAIL;
		
		String strStatus = (String)oMap.get("OP_CODE");
		// Falls back to the lowercase key only when SQLMAP_LOWER_CHECK is set, for result maps
		// whose keys came back in lowercase.
		if (strStatus == null && SocketServerAgent.SQLMAP_LOWER_CHECK) {
			strStatus = (String)oMap.get("op_code");
		}
				
		// A non-numeric op_code makes parseInt throw NumberFormatException out of this method. A
		// row inserted with TASK_CODE_REQ_DIC_APPLY reads back as 100, which equals
		// TASK_STATUS_REQ.
		return strStatus == null ? TASK_STATUS_FAIL : Integer.parseInt(strStatus);
	}
	
	public boolean insertTask(String strTaskID, int nTaskCode, String strComments)
	throws Exception {
		boolean bResult = true;
		
		Map<String, Object> oMap = new HashMap<String, Object>();
		
		// A fresh UUID is drawn on every call, so two inserts for the same task id carry distinct
		// event ids.
		UUID uid = UUID.randomUUID();
		
		oMap.put("event_id", uid.toString());
		oMap.put("level", 2);
		oMap.put("request_ip", SocketServerAgent.SERVER_IP);
		oMap.put("request_port", SocketServerAgent.SERVER_PORT);
		oMap.put("owner_type", 1);
		oMap.put("owner", "Admin");
		oMap.put("task_id", strTaskID);
		oMap.put("op_code", nTaskCode + "");
		oMap.put("message", strComments);
		
		// A new formatter is built on every call, so SimpleDateFormat's mutable state is never
		// shared between threads.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		oMap.put("date_time", format.format(new Date()));
		
		try {
			m_sqlMap.insert("insertEventWithTaskID", oMap);
		} catch (SQLException sqle) {
			bResult = false;
			sqle.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean updateTaskStatus(String strTaskID, int nTaskStatus)
	throws Exception {
		boolean bResult = true;
		
		Map<String, Object> oMap = new HashMap<String, Object>();
		
		oMap.put("task_id", strTaskID);
		oMap.put("op_code", nTaskStatus + "");
		
		try {
			int nRow = m_sqlMap.update("updateOpCodeToEvent", oMap);
			// Zero rows means no row matched the task id. More than one matched row still counts
			// as success.
			if (nRow < 1) {
				bResult = false;
				LogUtil.log(LogUtil.ERROR, "[ERROR] "+nRow + " row is affected");
			}
		} catch (SQLException sqle) {
			bResult = false;
			sqle.printStackTrace();
		}
		
		return bResult;
	}
	
	public boolean deleteTask(String strTaskID)
	throws Exception {
		boolean bResult = true;
		
		Map<String, Object> oMap = new HashMap<String, Object>();
		
		oMap.put("task_id", strTaskID);
		
		try {
			// The affected-row count is ignored, so deleting an unknown task id still returns
			// true.
			m_sqlMap.delete("deleteEventByTaskID", oMap);
		} catch (SQLException sqle) {
			bResult = false;
			sqle.printStackTrace();
		}
		
		return bResult;
	}
	
	public static void main(String[] args) {
		// Runs one full cycle against the live database: delete, insert, read back 100, update to
		// 200, read back 200, delete.
		Task oTask = new Task();
		
		try {
			String strTaskID = UUID.randomUUID().toString();
			System.out.println("strTaskID : " + strTaskID);
			System.out.println("delete result : " + oTask.deleteTask(strTaskID));
			System.out.println("insert result : " + oTask.insertTask(strTaskID, TASK_CODE_REQ_DIC_APPLY, "test"));
			System.out.println("select status : " + oTask.selectTaskStatus(strTaskID));
			System.out.println("update result : " + oTask.updateTaskStatus(strTaskID, TASK_STATUS_SUCC));
			System.out.println("select status : " + oTask.selectTaskStatus(strTaskID));
			System.out.println("delete result : " + oTask.deleteTask(strTaskID));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
