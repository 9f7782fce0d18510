/*
 * Starts the server agent on a background thread, then requests the remote Java system properties
 * through IN2PropertyAPI. It prints each key and value, or the last error message when no map came
 * back.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2PropertyAPI;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2PropertyAPITestCase {
	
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
        IN2PropertyAPI api = new IN2PropertyAPI();
        api.setServer("127.0.0.1", 10510);
        
        Map<String, String> property = api.getJavaProperties();
        // A null map is the failure signal. An empty map still takes the success branch and prints
        // only the two banner lines.
        if(property != null) {
            System.out.println("=============================== 출력 결과 =================================");
            for(Map.Entry<String, String> entry: property.entrySet()){
                System.out.println(entry.getKey()+":"+entry.getValue());
            }
            System.out.println("=============================== 출력 끝 =================================");
        } else {
            System.out.println("실패....");
            System.out.println(api.getLastErrorMessage());
        }
    }
}
