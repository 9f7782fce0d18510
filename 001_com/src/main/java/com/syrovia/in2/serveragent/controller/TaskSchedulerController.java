package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.server.TaskScheduler;
import com.syrovia.in2.util.LogUtil;

import java.io.StringReader;

/**
 * Passes Task Scheduler commands to the TaskScheduler<br>
 * 
 */
public class TaskSchedulerController extends CommonController {
	
	/**
	 * Command to get the Task information from the TaskScheduler
	 */
	public static final int COMMAND_GETINFO = 10;
	
	/**
	 * Command to register a Task at the TaskScheduler
	 */
	public static final int COMMAND_REGISTER = 20;
	
	/**
	 * Command to unregister a Task from the TaskScheduler
	 */
	public static final int COMMAND_UNREGISTER = 30;
	
	/**
	 * Command to start a Task
	 */
	public static final int COMMAND_START = 40;
	
	/**
	 * Command to stop a Task
	 */
	public static final int COMMAND_STOP = 50;
	
	/**
	 * Command value
	 */
	private int m_nCommand = 0;
	
	/**
	 * TaskSchedulerController constructor
	 * @param nCommand  command
	 */
	public TaskSchedulerController (int nCommand) {
		// A value other than the five COMMAND_ constants runs no action, and call returns null.
		m_nCommand = nCommand;
	}
	
	/**
	 * Receives the client request and runs the command at the TaskScheduler
	 * @param message request XML
	 * @return  result XML of the command
	 */
	@Override
	public String call(String message) {
		
		try {
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));
			m_oRootElement = m_oXmlDocument.getRootElement();
			String strTaskSchedulerPort = m_oRootElement.getChild("PARAMETER").getChild("SERVICE_PORT").getTextTrim();
			
			int nTaskSchedulerPort = 0;
			// Empty port text makes parseInt throw, and that exception is caught below.
			if (strTaskSchedulerPort != null) {
				nTaskSchedulerPort = Integer.parseInt(strTaskSchedulerPort);
			}
			
			TaskScheduler oTaskScheduler = null; 
			// When no TaskScheduler is registered for this port, the failure is logged as fatal
			// and the exception sends control to the catch, which answers the failure.
			if ((oTaskScheduler = (TaskScheduler)getServiceServer(IN2Server.SERVER_TYPE_TASKSCHEDULER, nTaskSchedulerPort)) == null) {
				LogUtil.log(LogUtil.FATAL, new StringBuilder("[").append(IN2Server.getServerType(IN2Server.SERVER_TYPE_TASKSCHEDULER)).append(":").append(nTaskSchedulerPort).append("] is not managed at this manager... please check config file(TaskScheduler.ini)").toString());
				throw new Exception("\uc5d0\ub7ec\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.");
			}
			
			switch(m_nCommand)
			{	
			case COMMAND_GETINFO :
				return oTaskScheduler.getTaskInfo();
			case COMMAND_REGISTER :
				String xmlFileName = m_oRootElement.getChild("PARAMETER").getChild("TASK_MNG").getChild("XML_FILE_NAME").getTextTrim();
				return oTaskScheduler.registerTask(xmlFileName);					
			case COMMAND_UNREGISTER :
				xmlFileName = m_oRootElement.getChild("PARAMETER").getChild("TASK_MNG").getChild("XML_FILE_NAME").getTextTrim();
				return oTaskScheduler.unregisterTask(xmlFileName);	
			case COMMAND_START :
				xmlFileName = m_oRootElement.getChild("PARAMETER").getChild("TASK_MNG").getChild("XML_FILE_NAME").getTextTrim();
				// START needs both XML_FILE_NAME and ARGUMENT under TASK_MNG. A missing element
				// ends in the catch.
				String strArgument = m_oRootElement.getChild("PARAMETER").getChild("TASK_MNG").getChild("ARGUMENT").getTextTrim();
				return oTaskScheduler.startTask(xmlFileName, strArgument);
			case COMMAND_STOP:
				xmlFileName = m_oRootElement.getChild("PARAMETER").getChild("TASK_MNG").getChild("XML_FILE_NAME").getTextTrim();
				return oTaskScheduler.stopTask(xmlFileName);
			}
			
		} catch (Exception ex) {
			m_bTaskResult = false;

			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}

			ex.printStackTrace();
			return makeXML(null);
		}
		
		// Reached only for unknown commands.
		return null;
	}
}
