/*
 * Starts the server agent on a background thread, then asks it through IN2MakeDirectoryAPI to
 * create the relative path temp/abc. The test prints a success line or the last error message.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2MakeDirectoryAPI;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 디렉토리 생성 API 테스트 케이스
 *
 */
public class IN2MakeDirectoryTestCase {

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
        // A fixed wait gives the agent thread time to start before the request goes out; there is
        // no readiness check.
        Thread.sleep(1500);
    }

    @Test
    public void test() {
        IN2MakeDirectoryAPI api = new IN2MakeDirectoryAPI();
        api.setServer("127.0.0.1", 10510);
        boolean result = api.makeDirecotory("temp/abc");
        if (result) {
            System.out.println("디렉토리 만들기 성공");
        } else {
            System.out.println("실패....");
            System.out.println(api.getLastErrorMessage());
        }
    }
}
