/*
 * Starts the server agent on a background thread, then asks it through IN2FileDeleteAPI to delete
 * the path "temp". The test prints either a success line or the API's last error message.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2FileDeleteAPI;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 디렉토리 및 파일 삭제 API 테스트 케이스
 *
 */
public class IN2FileDeleteTestCase {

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
        // The delete request is sent only after this fixed wait; no readiness check is made on the
        // agent.
        Thread.sleep(1500);
    }

    @Test
    public void test() {
        IN2FileDeleteAPI api = new IN2FileDeleteAPI();
        api.setServer("127.0.0.1", 10510);
        boolean result = api.deleteFile("temp");
        if (result) {
            System.out.println("삭제 성공");
        } else {
            System.out.println("실패....");
            System.out.println(api.getLastErrorMessage());
        }
    }
}
