/*
 * Starts the server agent on a background thread and fetches one IN2Monitor through IN2MonitorAPI.
 * It prints the CPU, memory and disk figures, then the per-disk list. Decimal values go through a
 * two-place DecimalFormat. CPU usage alone goes through the project's NumberFormat helper with a
 * percent pattern.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2MonitorAPI;
import com.syrovia.in2.serveragent.common.IN2Disk;
import com.syrovia.in2.serveragent.common.IN2Monitor;
import com.syrovia.in2.util.NumberFormat;

import java.text.DecimalFormat;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2MonitorAPITestCase {

	@BeforeClass
    public static void startServer() throws InterruptedException {
        System.setProperty("IN2_HOME", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5");
        System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
        
        Thread t = new Thread(new Runnable() {
            public void run() {
                SocketServerAgent.main(null);
            }
        });

        t.start();
        Thread.sleep(1500);
    }
	
	@Test
	public void test() {
	    IN2MonitorAPI api = new IN2MonitorAPI();
	    api.setServer("127.0.0.1", 10510);
	    // This is a single request, and every figure printed below comes from this one returned
	    // object.
	    IN2Monitor oMonitor = api.getSystemMonitor();
	    
        // With "#.00" the fraction always shows two digits and a zero integer part is dropped:
        // 3.14159 prints as 3.14, and 0.5 prints as .50.
        DecimalFormat df = new DecimalFormat("#.00");
        
	    System.out.println("TotalCpuUsage : " + df.format(oMonitor.getTotalCpuUsage()));
	    System.out.println("JvmCpuUsage : " + df.format(oMonitor.getJvmCpuUsage()));
	    System.out.println("ActualMemoryUsage : " + df.format(oMonitor.getActualMemoryUsage()));
	    System.out.println("CPU Usage : " + NumberFormat.getNumberString("00.0%",oMonitor.getCpuUsage()));
	    System.out.println("JvmMemoryUsage : " + df.format(oMonitor.getJvmMemoryUsage()));
	    System.out.println("Total Disk : " + df.format(oMonitor.getTotalDiskByGB()) + " GB");
	    System.out.println("Used Disk : " + df.format(oMonitor.getUsedDiskByGB()) + " GB");
	    System.out.println("DiskUsage : " + df.format(oMonitor.getDiskUsage()));
	    
	    List<IN2Disk> oList = oMonitor.getDiskList();
	    
	    System.out.println("======================");
	    // Each disk prints its raw capacity and used values beside their GB forms, then its usage
	    // through the same two-place format.
	    for(IN2Disk oDisk : oList){
	    	System.out.println("Disk Name : " + oDisk.getDiskName());
	    	System.out.println("Capacity : " + oDisk.getCapacity());
	    	System.out.println("Capacity[GB] : " + oDisk.getCapacityByGB() + "[GB]");
	    	System.out.println("Used : " + oDisk.getUsed());
	    	System.out.println("Used[GB] : " + oDisk.getUsedByGB() + "[GB]");
	    	System.out.println("Usage : " + df.format(oDisk.getDiskUsage()));
	    	System.out.println("---------------------");
	    }
	}
}
