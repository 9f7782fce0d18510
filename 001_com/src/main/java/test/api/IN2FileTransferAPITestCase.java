/*
 * Starts the server agent on a background thread, then moves files through it. testDownload
 * fetches a remote jar path into a local file, and testUpload sends a local file to a remote
 * directory. Each prints the boolean result and, on false, the API's last error message.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2FileDownloadAPI;
import com.syrovia.in2.serveragent.api.IN2FileUploadAPI;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2FileTransferAPITestCase {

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
        // Waits three seconds here, twice the pause the sibling API tests use, before any transfer
        // begins.
        Thread.sleep(3000);
    }

    @Test
    public void testDownload() throws InterruptedException {
        IN2FileDownloadAPI api = new IN2FileDownloadAPI();
        api.setServer("127.0.0.1", 10510);
        // The remote path and the local target are independent, so the downloaded content lands in
        // temp/aaa.txt whatever the source name is.
        boolean result = api.download("/lib/uuid-3.0.jar", new File("temp/aaa.txt"));
        System.out.println("성공 여부: "+result);
        if(!result) {
            System.out.println("에러메시지: " + api.getLastErrorMessage());
        }
        
        System.out.println("종료");
    }
    
    public void testUpload() throws InterruptedException {
        IN2FileUploadAPI api = new IN2FileUploadAPI();
        api.setServer("127.0.0.1", 10510);
        // The local File's relative path resolves against the JVM's working directory.
        boolean result = api.upload(new File("./temp/empty.txt"), "./temp/");
        
        System.out.println("성공 여부: "+result);
        if(!result) {
            System.out.println("에러메시지: " + api.getLastErrorMessage());
        }
        
        System.out.println("종료");
    }

}
