/*
 * Connects the service client to the agent on the loopback address and prints each server it
 * lists. It then adds four services by type code and port and prints each service's running state.
 * getStatus returns null on failure, in which case only the last error message is shown.
 */
package test.service;

import com.syrovia.in2.serveragent.api.IN2ServiceAPI;
import com.syrovia.in2.serveragent.common.IN2Server;

import java.util.LinkedList;
import java.util.List;

public class ServiceList {
	public static void main(String[] args) {
		IN2ServiceAPI api = new IN2ServiceAPI();
		api.setServer("127.0.0.1", 10510);
		
		LinkedList<IN2Server> oList = api.getServiceList();
		
		for(IN2Server oServer : oList) {
			System.out.println("server type : " + IN2Server.getServerType(oServer.getServerType()));
			System.out.println("server name : " + oServer.getServerName());
			System.out.println("description : " + oServer.getServerDesc());
			System.out.println("server port : " + oServer.getServerPort());
			System.out.println("install home : " + oServer.getInstallHome());
			System.out.println("log path : " + oServer.getLogPath());
			System.out.println("-------------------------------");
		}
		api.addService(600, 10000);
		api.addService(400, 10400);
		api.addService(700, 10100);
		api.addService(0, 10510);
		
		System.out.println("==============================================\n\n");
		
		List<IN2Server> svcList = api.getStatus();
		if(svcList == null) {
			System.out.println("ERROR:" + api.getLastErrorMessage());
		} else {
			for(int i=0; i < svcList.size(); i++) {
				String svc = IN2Server.getServerType(svcList.get(i).getServerType());
				int status = svcList.get(i).getStatus();
				// Status 1 prints as running and 2 as stopped; any other value is reported as a
				// status error, so 0, for example, prints getStatus-error.
				System.out.println(svc + " " + (status == 1 ? "is running" : status==2 ? "was stopped":"getStatus-error"));
			}
		}
		
	}
}
