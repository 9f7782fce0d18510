/*
 * Lists running processes through the shared Sigar proxy from Humidor. It fetches every process
 * id, looks up each one's executable, and prints the id with the executable name.
 */
package test.sigar;

import org.hyperic.sigar.Humidor;
import org.hyperic.sigar.ProcExe;
import org.hyperic.sigar.SigarException;
import org.hyperic.sigar.SigarProxy;

public class ProcessList {
	static public void printProcessList() {
		Humidor h = Humidor.getInstance();
		SigarProxy sp = h.getSigar();
		try {
			long[] pidList = sp.getProcList();
			
			for(int i=0; i < pidList.length; i++) {
				ProcExe temp = null;
				try {
					temp = sp.getProcExe(pidList[i]);
				} catch(SigarException e) {
					// processes whose executable cannot be read are skipped
					continue;
				}
				
				String exeName = temp.getName();
				
				System.out.println(pidList[i] + " " + exeName);				
			}
		} catch(SigarException e) {
			// An error fetching the process list ends the whole listing with a stack trace, while
			// a per-process lookup error only skips that id.
			e.printStackTrace();
		}
	}
	public static void main(String[] args) throws Exception {
		System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
		
		printProcessList();
	}
}
